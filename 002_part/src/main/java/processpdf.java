import processing.core.PApplet;
import processing.core.PFont;
import processing.pdf.PGraphicsPDF;
import processing.video.Movie;

public class processpdf extends PApplet {
 PGraphicsPDF pdf;
 Movie myMovie;
 PFont font;
 float temps;
 float Frame;
 String progress;
 int timer;

public void setup() {
  size(320, 240);
  frameRate(24);

  pdf = (PGraphicsPDF) beginRecord(PDF,"film.pdf");
  beginRecord(pdf);

  
  myMovie = new Movie(this, "resultat.mov");/////changez le itinéraire si nécessaire
  myMovie.play();
  // Expected page count is duration in seconds times 24, e.g. a 10 s clip gives 240.
  temps = myMovie.duration()*24;
  frame.setTitle("en cours  creation du pdf");
}


public void draw() {
  image(myMovie, 0, 0, 320, 240);
  if (myMovie.available()==true) {
    Frame++;
    pdf.nextPage();
  }  

  if (Frame>=temps) {
    progress = "fini !   100%";
    // Closes the PDF before opening it.
    endRecord(); 
    open(sketchPath("film.pdf"));
    exit();
  }
}

public void movieEvent(Movie m) {
  m.read();
}

static public void main(String[] args) {
    PApplet.main(new String[] { "processpdf" });
  }
}
