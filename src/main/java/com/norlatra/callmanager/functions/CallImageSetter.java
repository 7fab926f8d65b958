/*
 * Styles a call-list row by call type, setting the label text colour and the call icon. Incoming,
 * outgoing and missed calls each get their own colour and icon, while rejected, voicemail and
 * answered-externally calls share the rejected styling.
 */
package com.norlatra.callmanager.functions;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.callService.CallTypeHandlerFactory;

public class CallImageSetter {

    /**
     * callType must be non-null, since it is the receiver of every equals call. A type matching no
     * branch, such as UNDEFINED, leaves both views as they were.
     */
    public static void setImage(Context context, String callType, TextView textView, ImageView imageView) {

        if (callType.equals(CallTypeHandlerFactory.CallType.INCOMING.getType())) {

            textView.setTextColor(context.getResources().getColor(R.color.incomingLabel));
            imageView.setImageResource(R.drawable.call_incoming_gray);

        } else if (callType.equals(CallTypeHandlerFactory.CallType.OUTGOING.getType())) {

            textView.setTextColor(context.getResources().getColor(R.color.outgoingLabel));
            imageView.setImageResource(R.drawable.call_outgoing_gray);

        } else if (callType.equals(CallTypeHandlerFactory.CallType.MISSED.getType())) {

            textView.setTextColor(context.getResources().getColor(R.color.missedLabel));
            imageView.setImageResource(R.drawable.call_missed_gray);

        } else if (isNotBasicCallType(callType)) {

            textView.setTextColor(context.getResources().getColor(R.color.rejectedLabel));
            imageView.setImageResource(R.drawable.call_rejected_gray);
        }
    }

    private static boolean isNotBasicCallType(String callType) {
        return callType.equals(CallTypeHandlerFactory.CallType.REJECTED.getType())
                || callType.equals(CallTypeHandlerFactory.CallType.VOICEMAIL.getType())
                || callType.equals(CallTypeHandlerFactory.CallType.ANSWERED_EXTERNALLY.getType());
    }
}
