// Stand-in for PickSetup (the PickImage library, com.vansuita.pickimage): the look of the PickImageDialog
// stand-in (title, camera and gallery buttons with their icons, colours).
package com.vansuita.pickimage.bundle;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.io.Serializable;

public class PickSetup implements Serializable {
    private String title = "Choose";
    private int titleColor = Color.BLACK;
    private int cancelTextColor = Color.BLACK;
    private String cameraButtonText = "Camera";
    private String galleryButtonText = "Gallery";
    private int cameraIcon;
    private int galleryIcon;
    private int buttonOrientation = LinearLayout.VERTICAL;
    private int iconGravity = Gravity.LEFT;

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PickSetup setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
        return this;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public PickSetup setCameraIcon(int cameraIcon) {
        this.cameraIcon = cameraIcon;
        return this;
    }

    public PickSetup setGalleryIcon(int galleryIcon) {
        this.galleryIcon = galleryIcon;
        return this;
    }

    /** LinearLayout(Compat).HORIZONTAL or VERTICAL. */
    public PickSetup setButtonOrientation(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    /** Where a button's icon sits beside its text: Gravity.TOP, BOTTOM, LEFT or RIGHT. */
    public PickSetup setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getCancelTextColor() {
        return cancelTextColor;
    }

    public String getCameraButtonText() {
        return cameraButtonText;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }

    public int getCameraIcon() {
        return cameraIcon;
    }

    public int getGalleryIcon() {
        return galleryIcon;
    }

    public int getButtonOrientation() {
        return buttonOrientation;
    }

    public int getIconGravity() {
        return iconGravity;
    }
}
