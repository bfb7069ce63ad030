// Stand-in for the game engine's screen: a plain Activity showing a TextView. Like the app's own
// screens, it is in ActivityStack while alive, so finishAllActivities() closes it too.
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.xy.qzkxppc.utils.ActivityStack;

public class AppActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AppActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.Companion.getInstance().push(this);
        TextView text = new TextView(this);
        text.setText("Game");
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.Companion.getInstance().remove(this);
        super.onDestroy();
    }
}
