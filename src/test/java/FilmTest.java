import static org.junit.jupiter.api.Assertions.*;

import com.lowagie.text.pdf.PdfReader;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.jcodec.api.FrameGrab;
import org.jcodec.api.awt.AWTSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the real sketch in a child JVM, its sketch folder being the child's working
// directory, under the display that the test run has (xvfb-run around mvn).
class FilmTest {
  @TempDir File dir;

  // 25 frames a second of 320x240; a still movie repeats its first frame.
  static void film(File f, int frames, boolean still) throws Exception {
    f.getParentFile().mkdirs();
    AWTSequenceEncoder enc = AWTSequenceEncoder.createSequenceEncoder(f, 25);
    for (int i = 0; i < frames; i++) {
      BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setColor(still || i % 2 == 0 ? Color.ORANGE : Color.BLUE);
      g.fillRect(0, 0, 320, 240);
      enc.encodeImage(img);
    }
    enc.finish();
  }

  void start(String sketch, int mode) throws Exception {
    Files.writeString(dir.toPath().resolve("temp.txt"), "320\n240\n30\n" + mode + "\n");
    Files.writeString(dir.toPath().resolve("fileselect.txt"), new File(dir, "in.mp4").getPath());
    Files.copy(Path.of("processpdf.exe"), dir.toPath().resolve("processpdf.exe"));
    ProcessBuilder pb = new ProcessBuilder("java", sketch).directory(dir).inheritIO();
    pb.environment().put("CLASSPATH", System.getProperty("java.class.path"));
    pb.environment().put("PATH", new File("stubs").getAbsolutePath() + ":" + System.getenv("PATH"));
    Process p = pb.start();
    boolean ended = p.waitFor(60, TimeUnit.SECONDS);
    p.destroyForcibly();
    assertTrue(ended, sketch + " did not end");
    assertEquals(0, p.exitValue());
  }

  // Pages of the complete film.pdf, waiting for a processpdf started in the background.
  int pages() throws Exception {
    for (int i = 0; ; i++) {
      try {
        return new PdfReader(new File(dir, "film.pdf").getPath()).getNumberOfPages();
      } catch (Exception e) {
        if (i == 60) throw e;
        Thread.sleep(1000);
      }
    }
  }

  int framesWritten() throws Exception {
    FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(dir, "data/resultat.mov")));
    int n = 0;
    while (grab.getNativeFrame() != null) n++;
    return n;
  }

  @Test
  void mode1RecordsOnePagePerDrawCall() throws Exception {
    film(new File(dir, "in.mp4"), 50, false);
    start("process", 1);
    // 2 s x 2.5 = 5 draw calls, one page each, and the page that the last nextPage() opens.
    assertEquals(6, pages());
  }

  @Test
  void processpdfRecordsTheMovieAt24PagesASecond() throws Exception {
    film(new File(dir, "data/resultat.mov"), 25, false);
    start("processpdf", 0);
    assertEquals(25, pages());
  }

  @Test
  void mode2WritesChangedFramesAndHandsOnToProcesspdf() throws Exception {
    film(new File(dir, "in.mp4"), 125, false);
    start("process", 2);
    assertTrue(framesWritten() >= 1);
    assertTrue(pages() >= 2);
  }

  @Test
  void mode2WritesOnlyTheFirstFrameOfAStillMovie() throws Exception {
    film(new File(dir, "in.mp4"), 125, true);
    start("process", 2);
    assertEquals(1, framesWritten());
    pages();
  }
}
