// Stand-in for the support library's alert dialog builder (its obfuscated name "t"):
// b(View) sets the dialog's content view and b() creates the dialog.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

public class t {
    private final Context context;
    private View view;

    public t(Context context) {
        this.context = context;
    }

    public t b(View view) {
        this.view = view;
        return this;
    }

    public s b() {
        s dialog = new s(context);
        if (view != null) {
            dialog.setView(view);
        }
        return dialog;
    }
}
