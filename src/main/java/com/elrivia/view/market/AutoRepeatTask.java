/*
 * Timer task that repeats a held increase or decrease button. While the button stays pressed, each
 * run steps the owner's value and posts it to the host handler; once the button is released, it
 * cancels and clears the repeat timer.
 */
package com.elrivia.view.market;

import android.os.Message;
import android.view.View;

import java.util.TimerTask;

final class AutoRepeatTask extends TimerTask
{
    private ClickRepeater owner;
    private final View button;

    AutoRepeatTask(ClickRepeater clickRepeater, View view)
    {
        owner = clickRepeater;
        button = view;
    }

    public final void run()
    {
        if(button.isPressed())
        {
            if(owner.pressedView == owner.host.increaseButton)
            {
                owner.value++;
                owner.value = owner.value>100?100:owner.value;
            } else
            if(owner.pressedView == owner.host.decreaseButton)
            {
                owner.value--;
                // A step to 0 or below lands on 1, so holding decrease from 1 keeps posting 1.
                owner.value = owner.value>0?owner.value:1;
            }
            Message msg= new Message();
            msg.what = owner.messageWhat;
            msg.arg1 = owner.value;
            owner.host.handler.sendMessage(msg);
        } else
        if(owner.host.repeatTimer != null)
        {
            owner.host.repeatTimer.cancel();
            owner.host.repeatTimer = null;
        }
    }
}
