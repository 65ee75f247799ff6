/*
 * Wraps one MMAPI Player loaded from a resource. The constructor realizes and prefetches the
 * player and registers this object as its listener. playerUpdate restarts it at end of media while
 * loopRequested is set, and stop and release clear the flags and free the player.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class Track implements PlayerListener {
    Player player;
    boolean isPlaying;
    boolean loopRequested;

    public Track(String filename, String mime) {
        InputStream is;
        try {
            is = this.getClass().getResourceAsStream(filename);
            this.player = Manager.createPlayer(is, mime);
            this.player.realize();
            this.player.addPlayerListener(this);
            this.player.prefetch();
        }
        catch (Exception e) {
            System.out.println("Error loading song " + filename + " with error " + e);
        }

    }

    public final void playerUpdate(Player p, String event, Object data) {
        if(event.equals(PlayerListener.END_OF_MEDIA)) {
            // Restarting from the listener keeps the track looping without any polling; a failed
            // restart is ignored.
            if(this.loopRequested) {
                try {
                    p.start();
                }
                catch (Exception ex) {
                }
            }
            else {
                this.isPlaying = false;
            }
        }
        else if(event.equals(PlayerListener.STOPPED) ) {
            this.isPlaying = false;
            this.loopRequested = false;
        }
    }

    public final void stop() {
        try {
            if(this.isPlaying) {
                this.player.stop();
            }
        }
        catch (Exception e) {
            System.out.println("Error stopping song");
        }
        // The flags are cleared even if player.stop threw.
        this.isPlaying = false;
        this.loopRequested = false;
    }

    public final void release() {
        try {
            if(this.player != null) {
                // The listener is removed first, so no callback reaches this object while the
                // player is deallocated and closed.
                this.player.removePlayerListener(this);
                this.player.deallocate();
                this.player.close();
            }
        }
        catch (Exception e) {
        }
    }
}
