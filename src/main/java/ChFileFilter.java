import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts only file names that end with the given suffix, case-sensitively.
 */
class ChFileFilter implements FilenameFilter{
    String suffix;
        
    public ChFileFilter(String suffix){
        this.suffix = suffix;
    }
        
    public boolean accept(File dir, String name){
        return name.endsWith(suffix);
    }
}
