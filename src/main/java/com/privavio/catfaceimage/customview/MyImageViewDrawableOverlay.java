/*
 * Extends a zoomable image view with a list of movable overlay items and sends each touch gesture
 * to one owner: an item's remove control, an item's body, or the zoom view underneath. The owner
 * is chosen on ACTION_DOWN and kept in removeTarget or draggedItem until UP or CANCEL, so later
 * events of the same gesture go to it. Selection is separate state that lasts between gestures and
 * changes only through select, removeOverlay, clearOverlays or a down on empty space. Listener
 * callbacks report selection, swaps, moves, taps and removals.
 */
package com.privavio.catfaceimage.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the photo that carries stickers and text. Items are drawn in the order added, the
 * last on top, and every item's remove control above them all. A touch on an item's remove control removes it; a touch elsewhere on an item
 * selects and drags it; a touch on no item goes to ImageViewTouch (single tap listener).
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {

    public interface OverlayListener {
        void onItemTapped(OverlayItemBase currentItemBase);

        void onItemSelected(OverlayItem currentItem);

        void onItemSwapped(OverlayItem currentItem, OverlayItem newItem);

        void onItemRemoved(OverlayItem oldItem);

        void onItemMoved(OverlayItem item);
    }

    private final List<OverlayItem> overlays = new ArrayList<>();
    private OverlayListener listener;
    /**
     * The item that onDraw frames. It stays set after the finger lifts.
     */
    private OverlayItem selectedItem;
    /**
     * The item receiving this gesture's moves. It is null outside a drag.
     */
    private OverlayItem draggedItem;
    /**
     * The item whose remove control the gesture started on. Removal waits for ACTION_UP.
     */
    private OverlayItem removeTarget;
    /**
     * Tells a drag from a tap when the gesture ends.
     */
    private boolean moved;
    /**
     * The last touch point of the drag, so each move applies only the change since the previous
     * event.
     */
    private float lastX;
    private float lastY;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        controlPaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setOnDrawableEventListener(OverlayListener listener) {
        this.listener = listener;
    }

    /** The items, bottom first. */
    public List<OverlayItem> getOverlays() {
        // The live list itself, so ImageEditor draws the same items this view shows.
        return overlays;
    }

    public void addOverlay(OverlayItem item) {
        overlays.add(item);
        invalidate();
    }

    /** Drops every item, as when the photo is replaced by one that already holds them. */
    public void clearOverlays() {
        overlays.clear();
        selectedItem = null;
        invalidate();
    }

    private void removeOverlay(OverlayItem item) {
        overlays.remove(item);
        // Clears the selection if it points at the removed item, since that item is no longer
        // drawn.
        if (selectedItem == item) {
            selectedItem = null;
        }
        invalidate();
        if (listener != null) {
            listener.onItemRemoved(item);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (OverlayItem item : overlays) {
            item.draw(canvas);
            // The frame is drawn right after its item, so items added later can cover the frame of
            // an earlier selected one.
            if (item == selectedItem) {
                canvas.drawRect(item.getBounds(), framePaint);
            }
        }
        // The remove controls go on top of every item, so each one can be seen and reached.
        for (OverlayItem item : overlays) {
            RectF box = item.getRemoveBounds();
            canvas.drawRect(box, controlPaint);
            float inset = box.width() / 4;
            canvas.drawLine(box.left + inset, box.top + inset, box.right - inset, box.bottom - inset, crossPaint);
            canvas.drawLine(box.right - inset, box.top + inset, box.left + inset, box.bottom - inset, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first, so a gesture that starts on a remove control or on empty space
                // cannot keep moving an item from an earlier gesture.
                draggedItem = null;
                removeTarget = findRemoveControlAt(x, y);
                if (removeTarget != null) {
                    // Claims the gesture so the zoom view does not pan or zoom under the control.
                    return true;
                }
                OverlayItem hit = findItemAt(x, y);
                if (hit == null) {
                    selectedItem = null;
                    invalidate();
                    // Breaks out to the zoom view, which then receives a down on empty space.
                    break;
                }
                select(hit);
                draggedItem = hit;
                moved = false;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (removeTarget != null) {
                    return true;
                }
                if (draggedItem != null) {
                    // An unchanged point neither moves the item nor marks the gesture as moved, so
                    // a finger held still still ends as a tap.
                    if (x == lastX && y == lastY) {
                        return true;
                    }
                    // For example, a last point of (100,50) and a current point of (110,47) move
                    // the item by (10,-3).
                    draggedItem.moveBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    moved = true;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (removeTarget != null) {
                    OverlayItem target = removeTarget;
                    removeTarget = null;
                    // Removes only if the finger lifts while still inside the same control.
                    // Sliding off the control cancels the removal.
                    if (target.getRemoveBounds().contains(x, y)) {
                        removeOverlay(target);
                    }
                    return true;
                }
                if (draggedItem != null) {
                    OverlayItem item = draggedItem;
                    draggedItem = null;
                    if (listener != null) {
                        // Any real move reports onItemMoved. Otherwise the gesture was a tap on
                        // the item.
                        if (moved) {
                            listener.onItemMoved(item);
                        } else {
                            listener.onItemTapped(item);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Drops the gesture without callbacks. The item keeps whatever position the moves
                // gave it.
                if (removeTarget != null || draggedItem != null) {
                    removeTarget = null;
                    draggedItem = null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void select(OverlayItem item) {
        OverlayItem previous = selectedItem;
        selectedItem = item;
        invalidate();
        // Touching the item that is already selected fires no callbacks.
        if (listener == null || previous == item) {
            return;
        }
        if (previous != null) {
            // When another item was selected, onItemSwapped fires before onItemSelected. With no
            // previous selection, only onItemSelected fires.
            listener.onItemSwapped(previous, item);
        }
        listener.onItemSelected(item);
    }

    /** Remove controls come before item bodies, as they are drawn above all items. */
    private OverlayItem findRemoveControlAt(float x, float y) {
        // Searched from the end of the list, top item first, so where controls overlap the one
        // drawn on top wins.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).getRemoveBounds().contains(x, y)) {
                return overlays.get(i);
            }
        }
        return null;
    }

    private OverlayItem findItemAt(float x, float y) {
        // Also searched top first: where items A and then B were added and overlap, a touch in the
        // overlap picks B.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).contains(x, y)) {
                return overlays.get(i);
            }
        }
        return null;
    }
}
