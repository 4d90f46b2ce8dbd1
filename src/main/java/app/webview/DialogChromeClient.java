/*
 * Replaces the page's JavaScript alert, confirm and prompt with native AlertDialogs shown on the
 * given activity. Each handler builds its button listeners as local classes that complete the
 * JsResult, then returns true so that WebView shows no dialog of its own. The page's script waits
 * until one of those buttons is pressed. A blank default video poster is also supplied.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class DialogChromeClient extends WebChromeClient {

    public Activity activity;

    public DialogChromeClient(Activity a) {
        activity = a;
    }

    // prompt
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        // OK answers the prompt with whatever text the field holds at the moment the button is
        // pressed.
        final class PromptOkListener implements DialogInterface.OnClickListener {
            private final JsPromptResult result;
            private final EditText input;

            public PromptOkListener(JsPromptResult result, EditText input) {
                this.result = result;
                this.input = input;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                this.result.confirm(this.input.getText().toString());
            }
        }

        // Cancel makes the page's prompt call return null.
        final class PromptCancelListener implements DialogInterface.OnClickListener {
            private final JsPromptResult result;

            public PromptCancelListener(JsPromptResult result) {
                this.result = result;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                this.result.cancel();
            }
        }

        // A single-line text field prefilled with the page's default value serves as the dialog's
        // only view.
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(defaultValue);
        (new AlertDialog.Builder(activity)).setCancelable(false).setView(input).setMessage(message).setPositiveButton(
            android.R.string.ok, new PromptOkListener(result, input)).setNegativeButton(
            android.R.string.cancel, new PromptCancelListener(result)).create().show();
        // Returning true claims the prompt; setCancelable(false) ensures it ends only through OK
        // or Cancel, so the JsPromptResult is never left unanswered.
        return true;
    }

    // alert
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        // Alerts have only an OK button, and confirming lets the blocked script continue.
        final class AlertOkListener implements DialogInterface.OnClickListener {
            private final JsResult result;

            public AlertOkListener(JsResult result) {
                this.result = result;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                this.result.confirm();
            }
        }

        (new AlertDialog.Builder(activity)).setCancelable(false).setMessage(message).setPositiveButton(android.R.string.ok,
            new AlertOkListener(result)).create().show();
        return true;
    }

    // confirm
    @Override
    public final boolean onJsConfirm(WebView view, String url, 
                                     String message, JsResult result) {

        // OK makes the page's confirm call return true.
        final class ConfirmOkListener implements DialogInterface.OnClickListener {
            private final JsResult result;

            public ConfirmOkListener(JsResult result) {
                this.result = result;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                this.result.confirm();
            }
        }

        // Cancel makes the page's confirm call return false.
        final class ConfirmCancelListener implements DialogInterface.OnClickListener {
            private final JsResult result;

            public ConfirmCancelListener(JsResult result) {
                this.result = result;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                this.result.cancel();
            }
        }

        (new AlertDialog.Builder(this.activity)).setCancelable(false).setMessage(message).setPositiveButton(
            android.R.string.ok, new ConfirmOkListener(result)).setNegativeButton(
            android.R.string.cancel, new ConfirmCancelListener(result)).create().show();
        return true;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // Supplies a blank 10×10 bitmap, fully transparent because a new ARGB_8888 bitmap starts
        // with all pixels at zero, so WebView has a poster to show.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }
}
