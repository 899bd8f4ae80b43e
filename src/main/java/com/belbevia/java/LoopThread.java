package com.belbevia.java;

/**
 * A thread whose run() loops and waits on the thread itself between rounds. wake() starts it the
 * first time and later wakes it from its wait.
 */
public abstract class LoopThread extends Thread {

	public LoopThread() {
		// The loops never end, so they must not keep the process alive.
		setDaemon(true);
	}

	public synchronized void wake() {
		if (getState() == State.NEW) {
			start();
		} else {
			notifyAll();
		}
	}
}
