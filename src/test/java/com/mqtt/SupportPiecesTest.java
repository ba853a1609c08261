/*
 * Runs the app.mqtt task classes and the support helpers they feed the way the library's caller
 * would, one behaviour per test. Most tests build an object, run it directly or post it to the
 * main looper, then idle the looper and check the effect on a view, callback or log; where a delay
 * is expected, they idle it for a set time. Asynchronous results arrive through CompletableFuture
 * fields in RecordingCallback, so the test thread blocks with a timeout instead of sleeping.
 */
package com.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.mqtt.BackgroundTask;
import app.mqtt.MultiTask;
import app.mqtt.ViewUpdateTask;
import app.theme.ThemeContextHelper;

import com.google.android.material.chip.Chip;

import contextwrap.ThemedContextWrapper;
import emojiload.BackgroundFontLoader;
import emojiload.LoaderCallback;
import exec.QueueExecutor;
import fonts.TypefaceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The support-library halves that the app's classes carry, run the way the library's caller runs them. */
@RunWith(RobolectricTestRunner.class)
public class SupportPiecesTest {
    /**
     * Robolectric's application context, for tests that need no activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emojiFontLoadsInTheBackgroundAndReportsFailure() throws Exception {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        RecordingCallback loaded = new RecordingCallback();
        // The loader hands on Typeface.DEFAULT from the executor. The test then expects the
        // executor to be shut down once the callback has run, so awaitTermination succeeds.
        new BackgroundTask(new BackgroundFontLoader(context), loaded, executor, 1).run();
        assertSame(Typeface.DEFAULT, loaded.typeface.get(10, TimeUnit.SECONDS));
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));

        RecordingCallback failed = new RecordingCallback();
        // Reusing the shut-down executor makes execute throw RejectedExecutionException, which
        // must reach onFailed while onLoaded never comes.
        new BackgroundTask(new BackgroundFontLoader(context), failed, executor, 1).run();
        assertTrue(failed.error.get(10, TimeUnit.SECONDS) instanceof RejectedExecutionException);
        assertFalse(failed.typeface.isDone());
    }

    @Test
    public void queueExecutorRunsTasksOneAtATimeInOrder() throws Exception {
        // Four pool threads could run tasks in parallel, so any overlap or reordering would come
        // from QueueExecutor.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        QueueExecutor queue = new QueueExecutor(pool);
        List<Integer> order = new ArrayList<>();
        AtomicInteger running = new AtomicInteger();
        AtomicBoolean overlapped = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            int index = i;
            queue.execute(() -> {
                // Set to true the first time two tasks run together, and it stays true afterwards.
                overlapped.compareAndSet(false, running.incrementAndGet() > 1);
                order.add(index);
                // Gives another task a chance to start while this one is still counted as running.
                Thread.yield();
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        pool.shutdown();
        assertFalse(overlapped.get());
        for (int i = 0; i < 20; i++) {
            assertEquals(i, (int) order.get(i));
        }
    }

    @Test
    public void typefaceIsDeliveredToTheCallback() {
        AtomicReference<Typeface> delivered = new AtomicReference<>();
        TypefaceCallback callback = new TypefaceCallback() {
            @Override
            public void deliverTypeface(Typeface typeface) {
                delivered.set(typeface);
            }
        };
        // Posted and then idled so that it runs on the main thread; the same Typeface instance
        // must arrive.
        new Handler(Looper.getMainLooper()).post(new MultiTask(callback, 4, Typeface.MONOSPACE));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Typeface.MONOSPACE, delivered.get());
    }

    @Test
    public void startUpTaskRunsFiveToSixSecondsLater() {
        new MultiTask(null, 2, context).run();
        // 4999 ms is not yet enough, while 1001 ms more, 6000 ms in total, runs it exactly once,
        // so the delay is above 4999 ms and at most 6000 ms.
        ShadowLooper.idleMainLooper(4999, TimeUnit.MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty());
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowLog.getLogsForTag("ProfileInstaller").size());
    }

    @Test
    public void scrollViewScrollsToTheChild() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        View target = null;
        // Ten children of 300 px each sit in a viewport 400 px tall, which gives 3000 px of
        // content and at most 2600 px of scroll.
        for (int i = 0; i < 10; i++) {
            target = new View(activity);
            content.addView(target, new LinearLayout.LayoutParams(100, 300));
        }
        scrollView.addView(content);
        activity.setContentView(scrollView, new LinearLayout.LayoutParams(100, 400));
        // Idling lets layout run, so the children have positions before scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        View child = content.getChildAt(5);
        new MultiTask(scrollView, 0, child).run();
        // Gives the posted scroll a second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Child index 5 starts at 5 × 300 = 1500, which is within the 2600 px limit, so the scroll
        // reaches it exactly.
        assertEquals(1500, child.getTop());
        assertEquals(child.getTop(), scrollView.getScrollY());
    }

    @Test
    public void softKeyboardIsShownForTheField() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // setContentView has already attached the field, so the input method manager can show the
        // keyboard for it.
        new ViewUpdateTask(field).run();
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void chipHandsCheckedChangesToItsListener() {
        Chip chip = new Chip(context);
        List<Boolean> states = new ArrayList<>();
        chip.setOnCheckedChangeListener((button, checked) -> states.add(checked));
        // Chip keeps the outer listener and forwards each change through its own internal
        // listener, so the changes arrive in order.
        chip.setChecked(true);
        chip.setChecked(false);
        assertEquals(List.of(true, false), states);
    }

    @Test
    public void themeOverlayWrapsOnlyWhenNeeded() {
        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@android:style/Theme.Material").build();
        Context wrapped = ThemeContextHelper.applyThemeOverlay(context, overlay, 0, 0);
        // The overlay attribute produces a ThemedContextWrapper that carries the given theme id.
        assertEquals(android.R.style.Theme_Material, ((ThemedContextWrapper) wrapped).themeResId);
        // Applying the same overlay to an already wrapped context returns that context as is.
        assertSame(wrapped, ThemeContextHelper.applyThemeOverlay(wrapped, overlay, 0, 0));
        // Without the overlay attribute, the original context comes back.
        assertSame(context, ThemeContextHelper.applyThemeOverlay(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    /**
     * Each future completes once, so the test can block with a timeout and use isDone to check
     * that a result never came.
     */
    private static final class RecordingCallback extends LoaderCallback {
        final CompletableFuture<Typeface> typeface = new CompletableFuture<>();
        final CompletableFuture<Throwable> error = new CompletableFuture<>();

        @Override
        public void onLoaded(Typeface loaded) {
            typeface.complete(loaded);
        }

        @Override
        public void onFailed(Throwable failure) {
            error.complete(failure);
        }
    }
}
