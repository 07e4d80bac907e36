// Stand-in for the AliYun cloud game SDK's data channel between the game running in the cloud and
// the player's app (com.alibaba.cloudgame.RemoteData). Sent bytes are kept in sentData; received
// bytes come through receive(), as the other side would deliver them.
package com.alibaba.cloudgame;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RemoteData {

    public interface RemoteDataListener {
        void onRemoteData(byte[] data);
    }

    public static final List<byte[]> sentData = new ArrayList<>();
    private static RemoteDataListener listener;

    public RemoteData(Context context) {
    }

    public void setRemoteDataListener(RemoteDataListener remoteDataListener) {
        listener = remoteDataListener;
    }

    public void sendRemoteData(byte[] data) {
        sentData.add(data);
    }

    public static void receive(byte[] data) {
        if (listener != null) {
            listener.onRemoteData(data);
        }
    }
}
