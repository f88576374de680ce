/*
 * Contract for fragments that animate while scrolling: constants name scroll start and end phases
 * and direction types, with 0 meaning no valid direction, plus a duration and item count for
 * implementers.
 */
package com.fenrerio.jyj.ui.fragment;

public interface AnimationFragment {
    static final int SCROLL_START = 1;
    static final int SCROLL_END = 2;

    static final int DIRECT_TYPE_INVALID = 0;
    static final int DIRECT_TYPE_LEFT = 1;
    static final int DIRECT_TYPE_RIGHT = 2;

    // animation duration
    static final int ANIMATION_DURATION = 450;
    // animation item number
    static final int ANIMATION_ITEM_NUMBER = 10;

    public void scrollLocate(int position, int type);

    public void scrollTo(float positionOffset, int currentPosition, int directType);

    public void startListItemAnimation(int duration);
}
