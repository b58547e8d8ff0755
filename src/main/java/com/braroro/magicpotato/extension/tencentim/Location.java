package com.braroro.magicpotato.extension.tencentim;

import com.braroro.magicpotato.extension.tencentim.location.ICalculateLocation;

/**
 * Where a prompt view opens: above its anchor, at the left edge or centred. Each place computes the
 * prompt's screen position from the anchor's screen position.
 */
public enum Location {
    TOP_LEFT((location, anchor, view) -> new int[]{location[0], location[1] - view.getMeasuredHeight()}),
    TOP_CENTER((location, anchor, view) -> new int[]{location[0] + (anchor.getWidth() - view.getMeasuredWidth()) / 2,
            location[1] - view.getMeasuredHeight()});

    final ICalculateLocation calculateLocation;

    Location(ICalculateLocation calculateLocation) {
        this.calculateLocation = calculateLocation;
    }
}
