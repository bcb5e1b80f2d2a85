// Stand-in for the Movie class of Processing's video library, whose served builds bind GStreamer 0.10:
// JCodec decodes the file (H.264 in MP4 or MOV). Only the members that the sketches call.
package processing.video;

import java.awt.image.BufferedImage;
import java.io.File;
import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.scale.AWTUtil;
import processing.core.PApplet;
import processing.core.PImage;

public class Movie extends PImage {
  int fps;
  float duration;
  FrameGrab grab;
  PictureWithMetadata suivante;
  Thread thread;
  BufferedImage frameLue;

  public Movie(PApplet parent, String filename) {
    this(parent, filename, 0);
  }

  public Movie(PApplet parent, String filename, int fps) {
    this.parent = parent;
    this.fps = fps;
    File file = new File(parent.dataPath(filename));
    if (!file.exists()) file = new File(parent.sketchPath(filename));
    try {
      grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(file));
      DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
      duration = (float) meta.getTotalDuration();
      // Black, at the movie's size, until the first frame is read.
      init(meta.getVideoCodecMeta().getSize().getWidth(), meta.getVideoCodecMeta().getSize().getHeight(), RGB);
      // Decoded now, so that play() hands the first frame on at once.
      suivante = grab.getNativeFrameWithMetadata();
    } catch (Exception e) {
      throw new RuntimeException("Could not load movie file " + filename, e);
    }
  }

  public float duration() {
    return duration;
  }

  // Plays once, at the movie's own pace, on its own thread; each frame handed on calls movieEvent().
  public void play() {
    if (thread != null) return;
    thread = new Thread(() -> {
      try {
        long debut = System.currentTimeMillis();
        double dernier = -1;
        for (PictureWithMetadata f = suivante; f != null; f = grab.getNativeFrameWithMetadata()) {
          double t = f.getTimestamp();
          if (fps > 0 && dernier >= 0 && t < dernier + 1.0 / fps) continue;
          dernier = t;
          Thread.sleep(Math.max(0, debut + (long) (t * 1000) - System.currentTimeMillis()));
          frameLue = AWTUtil.toBufferedImage(f.getPicture());
          parent.getClass().getMethod("movieEvent", Movie.class).invoke(parent, this);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    thread.setDaemon(true);
    thread.start();
  }

  public void read() {
    BufferedImage img = frameLue;
    width = img.getWidth();
    height = img.getHeight();
    // A new array, so that a frame being drawn is never half overwritten.
    pixels = img.getRGB(0, 0, width, height, null, 0, width);
    updatePixels();
  }
}
