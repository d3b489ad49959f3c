package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * Handler that holds back messages while paused. Subclasses choose which ones are kept through
 * storeMessage. Rejected messages are dropped.
 */
public abstract class PauseHandler extends Handler {

    private final Vector<Message> mMessageQueue = new Vector<Message>();

    private boolean mIsPaused;

    /**
     * Resumes processing and resends the messages stored while paused.
     */
    public final void resume() {
        mIsPaused = false;

        // Messages are resent in arrival order. If pause() is called again before they are
        // handled, they pass through storeMessage again.
        while (mMessageQueue.size() > 0) {
            Message msg = mMessageQueue.elementAt(0);
            mMessageQueue.removeElementAt(0);
            sendMessage(msg);
        }
    }

    /**
     * Stops processing; messages accepted by storeMessage are kept until resume().
     */
    public final void pause() {
        mIsPaused = true;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (mIsPaused) {
            // Returning false discards the message for good.
            if (storeMessage(msg)) {
                // The original message is recycled after handling, so keep a copy.
                Message msgCopy = new Message();
                msgCopy.copyFrom(msg);
                mMessageQueue.add(msgCopy);
            }
        } else {
            processMessage(msg);
        }
    }

    protected abstract void processMessage(Message msg);

    protected abstract boolean storeMessage(Message message);
}
