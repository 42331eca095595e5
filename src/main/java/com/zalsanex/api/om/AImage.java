/*
 * Serializable image holding a list of available sizes, with helpers to add sizes and to pick the
 * best one for a wanted width or height. Both pickers choose the smallest size that meets the
 * minimum. When fallback is on and no size meets it, they choose the largest size below the
 * minimum instead.
 */
package com.zalsanex.api.om;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class AImage implements Serializable {

    private List<AImageSize> sizes = new ArrayList<>();

    /**
     * The sizes list already starts empty from its initializer.
     */
    public AImage(){};

    public List<AImageSize> getSizes() {
        return sizes;
    }

    public void setSizes(List<AImageSize> sizes) {
        this.sizes = sizes;
    }

    public void addSize(AImageSize size) {
        this.sizes.add(size);
    }

    public AImage withSize(AImageSize size) {
        this.addSize(size);
        return this;
    }

    public @Nullable AImageSize imageWithMinimumWidth(int minWidth, boolean fallback) {
        var selectedImage = (AImageSize) null;
        // MAX_VALUE means the first size that meets the minimum always wins, since every width is
        // at most MAX_VALUE.
        var selectedWidth = Integer.MAX_VALUE;
        for (var size : this.sizes) {
            var sizeWidth = size.getWidth();
            if (sizeWidth >= minWidth) {
                // The second test lets a size that meets the minimum replace an earlier fallback
                // pick that was below it.
                if (sizeWidth < selectedWidth || selectedWidth < minWidth) {
                    selectedImage = size;
                    selectedWidth = sizeWidth;
                }
            } else if (fallback && (selectedImage == null || (selectedWidth < minWidth && sizeWidth > selectedWidth))) {
                selectedImage = size;
                selectedWidth = sizeWidth;
            }
        }
        return selectedImage;
    }

    /**
     * Same selection as imageWithMinimumWidth, applied to heights; it returns null for an empty
     * sizes list, or when no size qualifies and fallback is off.
     */
    public AImageSize imageWithMinimumHeight(int minHeight, boolean fallback) {
        var selectedImage = (AImageSize) null;
        var selectedHeight = Integer.MAX_VALUE;
        for (var size : this.sizes) {
            var sizeHeight = size.getHeight();
            if (sizeHeight >= minHeight) {
                if (sizeHeight < selectedHeight || selectedHeight < minHeight) {
                    selectedImage = size;
                    selectedHeight = sizeHeight;
                }
            }
            else if (fallback && (selectedImage == null || (selectedHeight < minHeight && sizeHeight > selectedHeight))) {
                selectedImage = size;
                selectedHeight = sizeHeight;
            }
        }
        return selectedImage;
    }
}
