/*
 * Subclass whose listener takes tshStickerViewimage; setOperationListener adapts it by wrapping it
 * in the base listener and casting the view it gets back.
 */
package alletro.krishnaphotosuit.code.tshview;

import android.content.Context;

/** tshStickerView for cut-out bitmaps, with a listener that names this class. */
public class tshStickerViewimage extends tshStickerView {

    public tshStickerViewimage(Context context) {
        super(context);
    }

    public void setOperationListener(final OperationListener operationListener) {
        // The casts hold because the base class passes this, which here is a tshStickerViewimage.
        super.setOperationListener(new tshStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                operationListener.onDeleteClick();
            }

            @Override
            public void onEdit(tshStickerView stickerView) {
                operationListener.onEdit((tshStickerViewimage) stickerView);
            }

            @Override
            public void onTop(tshStickerView stickerView) {
                operationListener.onTop((tshStickerViewimage) stickerView);
            }
        });
    }

    public interface OperationListener {

        void onDeleteClick();

        void onEdit(tshStickerViewimage stickerView);

        void onTop(tshStickerViewimage stickerView);
    }
}
