// Stand-in for the player view library com.aliyun.player.aliyunplayer (over the com.aliyun.player SDK),
// written here because it is not served by the reachable registries. A plain stand-in that decodes
// nothing; only the members this app calls, own code written from the callers.
package com.aliyun.player.aliyunplayer.view.tipsview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aliyun.player.bean.ErrorInfo;

/**
 * The tip shown over the player: "Replay" after the end of a stream, or the error with "Retry"
 * after a failure. Tapping it hides it and tells the listener (onReplay, or onRetryPlay with the
 * error code).
 */
public class TipsView extends TextView {

    /**
     * What the user picked on a tip.
     */
    public interface OnTipClickListener {
        void onContinuePlay();

        void onStopPlay();

        void onRetryPlay(int errorCode);

        void onWait();

        void onReplay();

        void onRefreshSts();

        void onExit();
    }

    private OnTipClickListener onTipClickListener;
    private boolean replayTip;
    private int errorCode;

    public TipsView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setVisibility(GONE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAll();
                if (onTipClickListener == null) {
                    return;
                }
                if (replayTip) {
                    onTipClickListener.onReplay();
                } else {
                    onTipClickListener.onRetryPlay(errorCode);
                }
            }
        });
    }

    public void setOnTipClickListener(OnTipClickListener onTipClickListener) {
        this.onTipClickListener = onTipClickListener;
    }

    public void showReplayTip() {
        replayTip = true;
        setText("Replay");
        setVisibility(VISIBLE);
    }

    public void showErrorTip(ErrorInfo errorInfo) {
        replayTip = false;
        errorCode = errorInfo == null ? 0 : errorInfo.getCode();
        String msg = errorInfo == null || errorInfo.getMsg() == null ? "" : errorInfo.getMsg();
        setText(msg.length() > 0 ? msg + "\nRetry" : "Retry");
        setVisibility(VISIBLE);
    }

    public void hideAll() {
        setVisibility(GONE);
    }
}
