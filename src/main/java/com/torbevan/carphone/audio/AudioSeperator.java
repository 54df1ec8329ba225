package com.torbevan.carphone.audio;

import com.velredor.clud.domain.talkServer.Audio;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

/**
 * Groups incoming audio by source member id and plays one source at a time, in order of first
 * arrival. A source's queue must hold 80 packets, or stop growing for 10 polls, before its playback
 * begins.
 */
public class AudioSeperator {
    private final static boolean DEBUG = true;
    private final static int BUFFER_LIMIT = 80;
    private static AudioSeperator instance = null;
    private int fail_count = 0;
    private int bufferedSize = 0;
    private final static int MAX_FAIL_COUNT = 10;
    private boolean isWaitingBuffer = true;
    private boolean isWaitingSemaphore = false;
    private Semaphore semaphore = new Semaphore(0);

    public static AudioSeperator getInstance() {
        if (instance == null) {
            synchronized (AudioSeperator.class) {
                if (instance == null) {
                    instance = new AudioSeperator();
                }
            }

        }
        return instance;
    }

    private Object currentPlay = null;
    /**
     * Per-source packet queues, keyed by getSrcMemberId. orderQueue holds the ids waiting their
     * turn, never the one currently playing.
     */
    private Map<Object, Queue<Audio>> map = Collections.synchronizedMap(new HashMap<Object, Queue<Audio>>());
    private Queue<Object> orderQueue = new LinkedBlockingDeque<Object>();

    private AudioSeperator() {
    }

    public void put(Audio audio) {
        try {
            if (DEBUG) {
                System.out.println("put:" + audio);
            }
            Queue<Audio> audioQueue = map.get(audio.getSrcMemberId());
            synchronized (orderQueue) {
                // Each id enters orderQueue at most once, and never while it is currentPlay.
                if (!orderQueue.contains(audio.getSrcMemberId())
                        && !(currentPlay != null && (Integer) currentPlay == audio.getSrcMemberId())) {
                    orderQueue.add(audio.getSrcMemberId());
                }
                if (audioQueue == null) {
                    audioQueue = new LinkedBlockingDeque<Audio>();
                    audioQueue.add(audio);
                    map.put(audio.getSrcMemberId(), audioQueue);
                } else {
                    audioQueue.add(audio);
                }
                // Wakes getAudio only when it is blocked because no source is selected.
                if (isWaitingSemaphore) {
                    semaphore.release(1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the next packet of the current source, or null. It returns null while the queue is
     * below BUFFER_LIMIT and has grown within the last 10 polls (each of which sleeps 50 ms), after
     * an empty poll (which also sleeps 50 ms), or after blocking until put when no source is
     * selected. Every 10th empty poll clears the queue, drops the source and restarts buffering,
     * so that takes at least 10 × 50 = 500 ms.
     */
    public Audio getAudio() {
        Audio audio = null;
        try {
            Queue<Audio> audioQueue = getCurrentPlayAudioQueue();
            if (audioQueue != null) {
                if (DEBUG) {
                    System.out.println("buffer "+audioQueue.size()+"/80\t"+System.currentTimeMillis());
                }
                if (!isWaitingBuffer) {
                    audio = audioQueue.poll();
                    if (audio == null) {
                        fail_count++;
                        System.out.println(fail_count);
                        if (fail_count >= MAX_FAIL_COUNT) {
                            fail_count = 0;
                            if (DEBUG) {
                                System.out.println("clear useless audioQueue");
                            }
                            synchronized (orderQueue) {
                                audioQueue.clear();
                                currentPlay = null;
                            }
                            isWaitingBuffer = true;
                        }
                        Thread.sleep(50L);
                    }
                } else {
                    // A burst that stops short of BUFFER_LIMIT is played once it has not grown
                    // for MAX_FAIL_COUNT polls.
                    fail_count = audioQueue.size() > bufferedSize ? 0 : fail_count + 1;
                    bufferedSize = audioQueue.size();
                    if (bufferedSize >= BUFFER_LIMIT || fail_count >= MAX_FAIL_COUNT) {
                        fail_count = 0;
                        bufferedSize = 0;
                        isWaitingBuffer = false;
                        audio = audioQueue.poll();
                    } else {
                        Thread.sleep(50L);
                    }
                }
            } else {
                if (DEBUG) {
                    System.out.println("no audioQueue, wait");
                }
                // The semaphore starts with 0 permits, and put only releases one while this flag
                // is set. The flag is set under the lock put holds, and only while no source waits,
                // so a put in between is not missed.
                synchronized (orderQueue) {
                    isWaitingSemaphore = orderQueue.isEmpty();
                }
                if (isWaitingSemaphore) {
                    semaphore.acquire(1);
                }
                isWaitingSemaphore = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return audio;
    }

    /**
     * Takes the next source from orderQueue only when none is current. The source's map entry is
     * kept, so packets that arrive later still find their queue.
     */
    private Queue<Audio> getCurrentPlayAudioQueue() {
        Queue<Audio> audioQueue = null;
        if (currentPlay == null) {
            synchronized (orderQueue) {
                currentPlay = orderQueue.poll();
            }

        }
        if (currentPlay != null) {
            audioQueue = map.get(currentPlay);
        }
        return audioQueue;
    }
}
