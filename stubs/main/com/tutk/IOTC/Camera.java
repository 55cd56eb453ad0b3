package com.tutk.IOTC;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the camera SDK's Camera, the camera reached over the P2P network, which can't
 * be had. connect(uid) reports session result 1 (connecting), then 2 when the UID is in ONLINE, the
 * cameras on the network (filled by a test or a run), else 4 (not on the network).
 */
public class Camera {

	public static final Set<String> ONLINE = ConcurrentHashMap.newKeySet();

	private final List<IRegisterIOTCListener> mListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		mListeners.remove(listener);
	}

	public void connect(String uid) {
		report(1);
		report(ONLINE.contains(uid) ? 2 : 4);
	}

	public void start(int avChannel, String viewAccount, String viewPassword) {
	}

	public void disconnect() {
	}

	private void report(int resultCode) {
		for (IRegisterIOTCListener listener : mListeners)
			listener.receiveSessionInfo(this, resultCode);
	}
}
