// Stand-in for PickImageDialog (the PickImage library, com.vansuita.pickimage): a dialog with the setup's camera
// and gallery buttons that starts ACTION_IMAGE_CAPTURE or ACTION_GET_CONTENT (image/*) for a result and hands
// the picked image's Uri, or the error, to the IPickResult. A camera answer without a Uri (the thumbnail in the
// "data" extra) is saved to a file in the cache dir first.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PickImageDialog extends DialogFragment {
    private static final int CAMERA_REQUEST = 1;
    private static final int GALLERY_REQUEST = 2;

    private IPickResult onPickResult;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable("setup", setup);
        dialog.setArguments(arguments);
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog show(FragmentManager manager) {
        show(manager, PickImageDialog.class.getSimpleName());
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PickSetup setup = (PickSetup) getArguments().getSerializable("setup");
        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setOrientation(setup.getButtonOrientation());
        buttons.addView(button(setup, setup.getCameraButtonText(), setup.getCameraIcon(),
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST));
        buttons.addView(button(setup, setup.getGalleryButtonText(), setup.getGalleryIcon(),
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST));

        SpannableString title = new SpannableString(setup.getTitle());
        title.setSpan(new ForegroundColorSpan(setup.getTitleColor()), 0, title.length(), 0);
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(buttons)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(setup.getCancelTextColor()));
        return dialog;
    }

    private TextView button(PickSetup setup, String text, int icon, final Intent intent, final int requestCode) {
        TextView button = new TextView(requireContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        int gravity = setup.getIconGravity();
        button.setCompoundDrawablesWithIntrinsicBounds(gravity == Gravity.LEFT ? icon : 0, gravity == Gravity.TOP ? icon : 0,
                gravity == Gravity.RIGHT ? icon : 0, gravity == Gravity.BOTTOM ? icon : 0);
        boolean horizontal = setup.getButtonOrientation() == LinearLayout.HORIZONTAL;
        button.setLayoutParams(new LinearLayout.LayoutParams(horizontal ? 0 : LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    deliver(new PickResult(null, null, e));
                }
            }
        });
        return button;
    }

    /** A cancelled camera or gallery leaves the dialog open for another choice. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            Uri uri = data != null ? data.getData() : null;
            if (uri == null && requestCode == CAMERA_REQUEST && data != null && data.getParcelableExtra("data") != null) {
                uri = saveThumbnail((Bitmap) data.getParcelableExtra("data"));
            }
            deliver(uri != null ? new PickResult(uri, uri.getPath(), null)
                    : new PickResult(null, null, new Exception("No image was picked")));
        } catch (IOException e) {
            deliver(new PickResult(null, null, e));
        }
    }

    private Uri saveThumbnail(Bitmap bitmap) throws IOException {
        File file = new File(requireContext().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private void deliver(PickResult result) {
        dismissAllowingStateLoss();
        if (onPickResult != null) {
            onPickResult.onPickResult(result);
        }
    }
}
