// Stand-in for StfalconImageViewer (not served): shows the image at the start position full screen; a tap closes it.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import java.util.List;

public class StfalconImageViewer<T> {
    public interface ImageLoader<T> {
        void loadImage(ImageView imageView, T image);
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> imageLoader;
        private int startPosition;
        private int backgroundColorRes;
        private int containerPaddingRes;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) { startPosition = position; return this; }

        public Builder<T> withBackgroundColorResource(int colorRes) { backgroundColorRes = colorRes; return this; }

        public Builder<T> withContainerPadding(int dimenRes) { containerPaddingRes = dimenRes; return this; }

        public StfalconImageViewer<T> show() {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView view = new ImageView(context);
            if (backgroundColorRes != 0) view.setBackgroundColor(context.getColor(backgroundColorRes));
            if (containerPaddingRes != 0) {
                int padding = context.getResources().getDimensionPixelSize(containerPaddingRes);
                view.setPadding(padding, padding, padding, padding);
            }
            view.setOnClickListener(v -> dialog.dismiss());
            // Only the image at startPosition goes into one ImageView, unlike StfalconImageViewer,
            // where the user can swipe between all images in the list.
            imageLoader.loadImage(view, images.get(startPosition));
            dialog.setContentView(view);
            dialog.show();
            return new StfalconImageViewer<>();
        }
    }
}
