/*
 * Reads settings and a movie path from text files, then runs one of two modes chosen by the fourth
 * setting. Mode 1 draws each movie frame into a PDF, adding a page per draw call, then opens the
 * PDF. Mode 2 compares each new movie frame with the previous one and writes strongly changed
 * frames to a QuickTime file. movieEvent flags new frames for draw, and both modes stop after a
 * call count derived from the movie duration.
 */
import processing.core.PApplet;
import processing.core.PFont;
import processing.pdf.PGraphicsPDF;
import processing.video.Movie;
import processing.video.MovieMaker;

 public class process extends PApplet {

PGraphicsPDF pdf;  // Declare variable for PDF


Movie myMovie,myMovie2;
PFont font;
float temps=0,Frame=0;
String progress;
String[] fileselect;
int filmcharge=1;
int[] tampon;
Movie movie;
MovieMaker mm;
int nombre_pixels;
boolean nouvelle_image=false;
float duration;
int Frame2=0;

String[] temp;
int filmw;
int filmh;

int val_difference;

int process;

public void setup() {
  noStroke();
  // temp.txt lines hold, in order, width, height, colour-difference threshold and mode; the first
  // line of fileselect.txt is the movie path.
  temp=loadStrings(sketchPath("temp.txt"));
  process=parseInt(temp[3]);
  fileselect=loadStrings(sketchPath("fileselect.txt"));
  println(fileselect);
  filmw=parseInt(temp[0]);
  filmh=parseInt(temp[1]);
  size(320,240);
  if (process==1) {
    pdf = (PGraphicsPDF)beginRecord(PDF,"film.pdf");  // Start recording to the file
    beginRecord(pdf);

    myMovie = new Movie(this, fileselect[0]);
    // Stops after duration times 2.5 draw calls, so a 10-second movie gives 25 pages.
    temps=myMovie.duration()*2.5f;
    myMovie.play();
    println("1");
  }
  if (process==2) {
    movie = new Movie(this, fileselect[0]);
    nombre_pixels=filmw*filmh;
    duration=movie.duration()*2.5f;
    movie.play();
    tampon=new int[nombre_pixels];
    for (int i=0;i<nombre_pixels;i++) {
      tampon[i]=0x00000000;
    }
    mm=new MovieMaker(this,width,height,"data/resultat.mov",30,0x726C6520,768);
    println("2");
  }
}

public void draw(){
  if (process==1) {
    println(temps);
    process1();
  }
  if (process==2) {
    process2();
  }
  frame.setTitle(progress);
}

public void movieEvent(Movie movie) {
  movie.read();
  if (process==2) {
    // Lets process2 compare each arrived frame only once.
    nouvelle_image=true;
    Frame++;
  }
}

public void stop() {
  if (process==2) {
    mm.finish();
    open(sketchPath("/data/processpdf.exe"));
    super.stop();
  }
}





public void process1(){
    background(0);
    image(myMovie,0,0,320,240);
      pdf.nextPage();  // Tell it to go to the next page
    println("en cours "+Frame);
    Frame++;
    // Share of the call limit reached; 5 of 25 gives 20%.
    progress="en cours   "+parseInt(Frame*100/temps)+'%';
    if (Frame>=temps) {
      println("fini !");
          progress="fini !   100%";

      endRecord();  // Finish the PDF
    open(sketchPath("film.pdf"));
           exit();
    }
   
}

public void process2(){
  val_difference=parseInt(temp[2]);
  Frame2++;
  if(nouvelle_image==true){
  nouvelle_image=false;
  int nombre_pixels_changes=0;
  for (int i=0;i<nombre_pixels;i++) {
      int a_color=movie.pixels[i];
      int b_color=tampon[i];
      float r1=red(a_color);
      float g1=green(a_color);
      float b1=blue(a_color);
      float r2=red(b_color);
      float g2=green(b_color);
      float b2=blue(b_color);
      // Euclidean distance in RGB space, from 0 to about 441.
      float differences=dist(r1,g1,b1,r2,g2,b2);
      if (differences>val_difference) {
        nombre_pixels_changes++;
      }
      // Copying each pixel right after its comparison makes the next frame compare with this one.
      tampon[i]=movie.pixels[i];
    }
    image(movie,0,0,320,240);
    // Only frames with more than 3000 changed pixels are written.
    if (nombre_pixels_changes>3000) {
      println("frame no."+Frame+"  	nombre de pixels: "+nombre_pixels_changes);
      for (int i=0;i<nombre_pixels;i++) {
        tampon[i]=movie.pixels[i];
      }
      mm.addFrame();
    }
    // Frame2 counts draw calls, not movie frames, so progress advances even when no frame arrived.
    progress="en cours   "+parseInt(Frame2*100/duration)+'%';
    if(Frame2>=duration){
      mm.finish();
      open(sketchPath("processpdf.exe"));
      exit();
    }
  }
}
  static public void main(String args[]) { PApplet.main(new String[] { "process" }); }
}
