package com.miroza.smartcalling.widgets;

/**
 * Listener for clicks on a compound drawable of a view.
 * Implement onClick() and check which drawable was clicked:
 * <p/>
 * new DrawableClickListener() {
 *
 * @Override public void onClick(DrawablePosition target) {
 *  switch (target) {
 *     case RIGHT:
 *       // do something
 *       break;
 *
 *     default:
 *       break;
 *   }
 * }
 * };
 */
public interface DrawableClickListener {
    /**
     * Names which compound drawable of the view was hit, so one listener can tell the four sides
     * apart.
     */
    public static enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    /**
     * Called with the side whose drawable received the click.
     */
    public void onClick(DrawablePosition target);
}
