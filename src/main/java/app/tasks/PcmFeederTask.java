package app.tasks;

import app.audio.PcmPlayer;

import java.util.concurrent.TimeUnit;

/**
 * kind 4 feeds a PcmPlayer: queued chunks are written to its track until the player is released.
 */
public final class PcmFeederTask implements Runnable {
    public final int kind;
    public final Object target;

    public PcmFeederTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                PcmPlayer player = (PcmPlayer) target;
                // poll with a timeout, not take: releaseFocus clears the queue, and the loop must
                // still see the released flag when no more data arrives.
                while (!player.released.get()) {
                    try {
                        byte[] data = (byte[]) player.pendingData.poll(20L, TimeUnit.MILLISECONDS);
                        if (data != null) {
                            PcmPlayer.writeData(player, data, data.length);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
