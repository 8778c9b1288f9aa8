package com.jalrara.oaz.xtk.cache;

/** Runs work off the calling thread. */
public class AsyncRunner {

    public static void execute(Runnable runnable) {
        // A new thread for each call, with no pool and no limit on how many run at once.
        new Thread(runnable, "AsyncRunner").start();
    }
}
