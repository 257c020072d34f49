// Stand-in for MaterialShowcaseSequence (the MaterialShowcaseView library, uk.co.deanwild.materialshowcaseview):
// shows the added items in turn, each as an overlay in the config's mask colour over the activity with the item's
// text next to its target view and a button with its dismiss text. Each sequence id is shown once: the number of
// items dismissed is kept in SharedPreferences, and a sequence goes on from there.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final List<Item> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public MaterialShowcaseSequence setConfig(ShowcaseConfig config) {
        this.config = config;
        return this;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        items.add(new Item(target, content, dismissText));
        return this;
    }

    public void start() {
        final int position = preferences().getInt(sequenceId, 0);
        if (position < items.size()) {
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.postDelayed(() -> {
                if (!activity.isFinishing()) {
                    show(decor, position);
                }
            }, config.getDelay());
        }
    }

    private void show(final ViewGroup decor, final int position) {
        Item item = items.get(position);
        final FrameLayout overlay = new FrameLayout(activity);
        // Unlike the library, which cuts a highlighted shape around the target out of the mask,
        // this stub covers the whole window, including the target.
        overlay.setBackgroundColor(config.getMaskColor());
        // the views below take no touches while an item is shown
        overlay.setClickable(true);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, padding);
        TextView content = new TextView(activity);
        content.setText(item.content);
        content.setTextColor(Color.WHITE);
        column.addView(content);
        Button dismiss = new Button(activity);
        dismiss.setText(item.dismissText);
        column.addView(dismiss);

        // next to the target: below it when it is in the upper half of the window, else above it
        int[] location = new int[2];
        item.target.getLocationInWindow(location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (location[1] + item.target.getHeight() / 2 < decor.getHeight() / 2) {
            params.gravity = Gravity.TOP;
            params.topMargin = location[1] + item.target.getHeight();
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = decor.getHeight() - location[1];
        }
        overlay.addView(column, params);

        dismiss.setOnClickListener(view -> {
            decor.removeView(overlay);
            preferences().edit().putInt(sequenceId, position + 1).apply();
            start();
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences("material_showcase", Context.MODE_PRIVATE);
    }

    private static class Item {
        final View target;
        final String content;
        final String dismissText;

        Item(View target, String content, String dismissText) {
            this.target = target;
            this.content = content;
            this.dismissText = dismissText;
        }
    }
}
