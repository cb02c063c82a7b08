// Stand-in helper shared by the game SDK's screen stand-ins (game center, search, "me", exchange,
// withdraw, task ads, a mini game itself); not an SDK class. The mini-game engine and the game center
// are not rebuilt: each screen says which page it stands for and lists the games it was given by name
// (extra "games"), none by default.
package com.vallavan.lib.minigame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StandInPageActivity extends Activity {
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_GAMES = "games";

    public static Intent intent(Context context, Class<? extends Activity> screen, String page, ArrayList<String> games) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putStringArrayListExtra(EXTRA_GAMES, games != null ? games : new ArrayList<String>());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void open(Context context, Class<? extends Activity> screen, String page, ArrayList<String> games) {
        context.startActivity(intent(context, screen, page, games));
    }

    /**
     * Started for a result when the caller is an activity (the ad modules wait for requestCode).
     */
    public static void openForResult(Context context, Class<? extends Activity> screen, String page, int requestCode) {
        Intent intent = intent(context, screen, page, null);
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, requestCode);
        else context.startActivity(intent);
    }

    /**
     * The page: its name, then the games or "暂无游戏" when there are none.
     */
    public static View pageView(Context context, String page, List<String> games) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(page);
        title.setTextSize(18);
        root.addView(title);
        if (games == null || games.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("暂无游戏");
            root.addView(empty);
        } else {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, games));
            root.addView(list, new LinearLayout.LayoutParams(-1, -1));
        }
        return root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        setTitle(page);
        setContentView(pageView(this, page, getIntent().getStringArrayListExtra(EXTRA_GAMES)));
    }
}
