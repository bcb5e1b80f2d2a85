/*
 * Plays a movie in a 320x240 sketch and records each drawn frame as its own PDF page, counting
 * frames until the movie's duration times 24 is reached, then closing and opening the PDF.
 */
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
	  size(320,240);
	  frameRate(24);
	  pdf =(PGraphicsPDF) beginRecord(PDF, "film.pdf");
	  beginRecord(pdf);

	  myMovie = new Movie(this, "resultat.mov",24);
	 

	 // total number of frames to export
	 temps=myMovie.duration()*24;
	 frame.setTitle("en cours  creation du pdf");
	  
	}

	public void draw() {
	  frame.setTitle(progress);
	  background(0);
	  myMovie.play();
	  image(myMovie, 0, 0,320,240); 
	  // Starts a fresh page, so the next frame lands on a new page.
	  pdf.nextPage();
	 println("en cours "+Frame);
	 Frame++;
	 // A 10-second movie gives temps 240, so at Frame 60 this shows 25%.
	 progress="en cours  creation du pdf"+PApplet.parseInt(Frame *100/temps)+'%';
	  if(Frame>=temps){
	  println("fini !");
	  progress="fini !   100%";
	  endRecord();
	  open(sketchPath("film.pdf")); 
	  exit();
	  }
	};

	public void movieEvent(Movie m) {
	  m.read();
	};

	public static void main(String args[]) {
	  PApplet.main(new String[] { "processpdf" });
	}

}
