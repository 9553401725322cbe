/*
 * Keeps a camera's keys as a Vector, starting with one key at time 0; tell() notifies observers.
 */
import java.util.Observable;
import java.util.Vector;

/**
  * Timed sequence of camera keys
  */

 class camTime extends Observable
  { Vector camVec=new Vector();
    Camera selectedCamera;
    camTime()
    { camVec.addElement(selectedCamera=new Camera(0.0));
      tell();
    }

    void tell()
     { setChanged();
       notifyObservers(this);
     }
   }
