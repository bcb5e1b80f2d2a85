// Stand-in for Processing's MovieMaker, which no served package holds: JCodec encodes the frames.
// It writes H.264 (in an MP4 container) whatever codecType and codecQuality ask for.
package processing.video;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import org.jcodec.api.awt.AWTSequenceEncoder;
import processing.core.PApplet;

public class MovieMaker {
  PApplet parent;
  AWTSequenceEncoder encoder;

  public MovieMaker(PApplet parent, int width, int height, String filename, int rate, int codecType, int codecQuality) {
    this.parent = parent;
    try {
      encoder = AWTSequenceEncoder.createSequenceEncoder(new File(parent.savePath(filename)), rate);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  // Adds what the sketch window shows now.
  public void addFrame() {
    parent.loadPixels();
    BufferedImage img = new BufferedImage(parent.width, parent.height, BufferedImage.TYPE_INT_RGB);
    img.setRGB(0, 0, parent.width, parent.height, parent.pixels, 0, parent.width);
    try {
      encoder.encodeImage(img);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void finish() {
    try {
      encoder.finish();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
