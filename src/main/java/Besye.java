/**
 * Precomputes cubic Bézier basis weights at 65 evenly spaced parameters t=i/64, so point()
 * evaluates a curve at sample i by table lookup, and the last overload adds a wobble from rndp
 * scaled by r. value() evaluates at any t. defineK stores derived control values in shared statics
 * that getK1/getK2 return.
 */
class Besye{

static final public int STEP=64;
static final public int STEP1=21;
static final public int STEP2=42;
static double[] ts= new double [STEP+1];
static double[] ts3= new double [STEP+1];
static double[] tf= new double [STEP+1];
static double[] tf3= new double [STEP+1];
static double tm[]=new double[STEP+1];
static double rndp[]=new double[STEP+1];

static {
   double t,t1;
   for(int i=0;i<=STEP;i++){
      t=(double)i/(double)STEP;
      t1=1.0-t;
      // At i=32, t=0.5 gives ts=tf=0.375 and ts3=tf3=0.125.
      ts[i]=3.0*t1*t1*t;
      ts3[i]=t1*t1*t1;
      tf[i]=3.0*t1*t*t;
      tf3[i]=t*t*t;
      t=Math.PI-Math.PI*(double)(i*i)/(double)STEP/(double)STEP;
      rndp[i]=Math.sin(t*4)*Math.cos(t*1.5);
      }
   }
   
   public  static double point(int i, double a, double a1){
      return ts[i]*a+tf[i]*a1;
      }
      
   public  static double point(int i, double a, double a1, double a2, double a3){
      return a*ts3[i]+a1*ts[i]+a2*tf[i]+a3*tf3[i];
      }
      
   public static double point(int i, double a, double a1, double a2, double a3, double r){
      return a*ts3[i]+a1*ts[i]+a2*tf[i]+a3*tf3[i]+rndp[i]*r;
   }  
   
   public static double value(double t, double p0, double p1, double p2, double p3){
        double  t1=1.0-t;
        return Math.pow(t1,3)*p0+ 3.0*t*t1*(p1*t1+p2*t)+Math.pow(t,3)*p3;
        }
        
   static double x1,x2;
        /**
         * Reflects each end value through its k: x0=0 and k1=3 give x1=6; getK1/getK2 return the
         * values from the latest call.
         */
        static public void  defineK(double x0, double k1, double k2, double x3){
         x1=x0+2.0*(k1-x0);
         x2=x3+2.0*(k2-x3);
         }
        static public double getK1(){
         return x1;
         }
        static public double getK2(){
         return x2;
         }      
        
 }
