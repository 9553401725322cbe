/*
 * Captures rendered AWT images as ARGB pixel arrays, gives them an alpha channel, shows them in a
 * preview window and writes each one as a numbered run-length-encoded TGA file. A grab call
 * fetches pixels with PixelGrabber. It then runs either antiAlise (a 3x3 smoothing that also
 * derives edge alpha) or makeAlpha, hands the result to targaCanvas for display and finally calls
 * save. The two-image grab first builds one interlaced frame from two fields. save names the file
 * from baseName plus the four-digit startInd and then advances startInd, so successive grabs
 * produce consecutive files.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.FileOutputStream;
import java.io.IOException;

class Targa extends Frame {
    /**
     * Row selectors for antiAlise: EVEN filters rows 0, 2, 4 and so on, ODD filters rows 1, 3, 5
     * and so on, and BOTH filters every row.
     */
    static final int EVEN = 0;
    static final int ODD = 1;
    static final int BOTH = 2;
    /**
     * First 12 bytes of the TGA header. Only index 2 (the image type) is ever set, in save, so the
     * rest stay zero: no image ID, no colour map and an origin of 0,0.
     */
    byte[] header32;
    /**
     * Last two header bytes, filled in by save: bits per pixel (24 or 32) and the image
     * descriptor.
     */
    byte[] descript;
    String baseName;
    /**
     * Number of the next output file; save uses it in the file name and then increments it.
     */
    int startInd;
    FileOutputStream out;
    int nFile;
    /**
     * When true, grabs smooth with antiAlise instead of taking the plain alpha from makeAlpha.
     */
    boolean antialising;
    /**
     * When true, save writes 32-bit pixels that include alpha; otherwise it writes 24-bit pixels.
     */
    boolean alfa;
    /**
     * Swaps which field comes from which image in the two-image grab.
     */
    boolean lowerField;
    TargaCanvas targaCanvas;


    /**
     * Sets only the header buffers and the default naming. It creates no window and no
     * targaCanvas, which both grab methods read.
     */
    public Targa() {
        header32 = new byte[12];
        descript = new byte[2];
        baseName = "aaaa";
        startInd = 0;
    }

    public Targa(int w, int h, boolean showF, boolean invertFields,
                 String bName, int sInd,
                 boolean atlsng, boolean alphaMode) {
        header32 = new byte[12];
        descript = new byte[2];
        baseName = bName;
        startInd = sInd;
        antialising = atlsng;
        lowerField = invertFields;
        alfa = alphaMode;

        new targaService(this);
        setLayout(new BorderLayout());

        // The canvas reference is kept because grab reads its scale k for the title and hands it
        // every processed frame.
        add("Center", targaCanvas = new TargaCanvas(w, h));

        setLocation(100, 80);

        // pack sizes the frame around the canvas's preferred size before it is shown at 100,80.
        pack();
        setVisible(true);
    }

    /**
     * Single-frame path: every row is filtered (BOTH), so no field interlacing takes place. If the
     * wait is interrupted, nothing is shown or saved.
     */
    public void grab(int width, int height, Image image) {
        // startInd has not been incremented yet, so the title names the same file that save is
        // about to write.
        setTitle(baseName + to4letStr(startInd) + ".tga" + "  1:" +
                 targaCanvas.k);
        // forceRGB set to true makes getPixels return default-model ARGB ints, which antiAlise,
        // makeAlpha and save all assume.
        PixelGrabber pixelGrabber =
                new PixelGrabber(image, 0, 0, width, height, true);
        try {
            pixelGrabber.grabPixels();

            int[] pixels = (int[]) pixelGrabber.getPixels();

            if (antialising) {
                antiAlise(width, height, pixels, BOTH);
            } else {
                makeAlpha(width, height, pixels);
            }

            targaCanvas.setImage(width, height, pixels);
            save(width, height, pixels, alfa, antialising);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Interlaced path: image1 supplies one field and image2 the other. Each image is smoothed only
     * on the rows it will contribute, so no filtering is spent on rows that are discarded.
     */
    public void grab(int w, int h, Image image1, Image image2) {
        PixelGrabber pixelGrabber1 = new PixelGrabber(image1, 0, 0, w, h, true);
        PixelGrabber pixelGrabber2 = new PixelGrabber(image2, 0, 0, w, h, true);

        setTitle("1:" + targaCanvas.k + " - " + baseName + to4letStr(startInd) +
                 ".tga - even");
        // grabPixels waits until the pixels are all there.
        try {
            pixelGrabber1.grabPixels();
            pixelGrabber2.grabPixels();
        } catch (InterruptedException ex) {
            return;
        }
        int[] pixels1 = (int[]) pixelGrabber1.getPixels();

        if (antialising) {
            // Without lowerField, image1 keeps the even rows, so only those are smoothed.
            antiAlise(w, h, pixels1, lowerField ? ODD : EVEN);
        } else {
            makeAlpha(w, h, pixels1);
        }

        targaCanvas.setImage(w, h, pixels1);
        int[] pixels2 = (int[]) pixelGrabber2.getPixels();


        if (antialising) {
            // image2 is smoothed on the opposite parity, matching the rows copied from it below.
            antiAlise(w, h, pixels2, lowerField ? EVEN : ODD);
        }
        else {
            makeAlpha(w, h, pixels2);
        }

        // Rows taken from image2: odd rows by default, even rows when lowerField is set.
        int h0 = 1;

        if (lowerField) {
            h0 = 0;
        }
        // Copies whole rows. For h=4 without lowerField, rows 1 and 3 (offsets w and 3w) come from
        // image2, while rows 0 and 2 stay from image1.
        for (int y = h0; y < h; y += 2) {
            System.arraycopy(pixels2, y * w, pixels1, y * w, w);
        }

        setTitle("1:" + targaCanvas.k + " - " + baseName + to4letStr(startInd) +
                 ".tga - odd");
        targaCanvas.setImage(w, h, pixels1);
        // Only the merged frame is saved; neither field is written on its own.
        save(w, h, pixels1, alfa, antialising);
    }

    /**
     * Zero-pads to four decimal digits by taking the thousands, hundreds, tens and units in turn:
     * 42 gives 0, 0, 4, 2, which becomes "0042". Only 0 to 9999 yields four digits.
     */
    String to4letStr(int number) {
        char[] ch = new char[4];
        int dec = 1000;

        for (int i = 0; i < 4; i++) {
            ch[i] = (char) (0x30 + number / dec);
            number = number % dec;
            dec /= 10;
        }
        return String.copyValueOf(ch);
    }

    /**
     * Synchronized because the header arrays, out and startInd are shared fields changed by every
     * call. Writes an 18-byte TGA header (12 fixed bytes, width and height, then depth and
     * descriptor), then the pixel rows from bottom to top as packets of at most 128 pixels, then
     * four marker bytes. Any I/O failure prints a message and abandons the rest of the save, with
     * startInd already advanced.
     */
    public synchronized void save(int w, int h, int[] data, boolean alfaMode,
                                  boolean antialise) {
        byte[] arr4 = new byte[4];

        int nBytesToOut, n;
        boolean lastBlockFlag, repeatFlag;
        // 513 is one packet header byte plus 128 pixels of up to 4 bytes each, the size of the
        // largest raw packet.
        byte[] outLine = new byte[513];     // RLE encoded line

        int nbPixels;                // count pixels in the current block
        int addrFirstPixel = 0;     //adress of first pixel in block

        // --- init
        header32[2] = 10;        // 10 - RLE true-color image
        // descript[1] = 0 selects a bottom-left origin, which is why the loop below emits the last
        // array row first.
        if (alfaMode)
            descript[0] = 32;
        else
            descript[0] = 24;
        descript[1] = 0;

        try {
            // The post-increment advances the file number even when the open fails.
            out = new FileOutputStream(baseName + to4letStr(startInd++) + ".tga");

        } catch (IOException ee) {
            System.out.println(" ChIV ERROR open outputput file");
            return;
        }


        try {
            out.write(header32);
        } catch (IOException ee) {
            System.out.println(" ChIV ERROR write outputput file");
            return;
        }

        // Each dimension is masked to 16 bits and written low byte first; for example, 640 becomes
        // 0x80, 0x02.
        arr4[0] = (byte) (w & 0x000000ff);
        arr4[1] = (byte) ((w >> 8) & 0x000000ff);
        arr4[2] = (byte) (h & 0x000000ff);
        arr4[3] = (byte) ((h >> 8) & 0x000000ff);

        try {
            out.write(arr4);
        } catch (IOException ee) {
            System.out.println(" ChIV ERROR write outputput file");
            return;
        }

        try {
            out.write(descript);
        } catch (IOException ee) {
            System.out.println(" ChIV ERROR write outputput file");
            return;
        }

        // While lastBlockFlag is set, the next pixel opens a new packet.
        lastBlockFlag = true;
        nbPixels = 0;

        nBytesToOut = 0;
        repeatFlag = false;

        boolean atNewLineFlag = false;
        boolean repeatChecked = false;   // block kind already decided


        for (n = 0; n < data.length; n++) {
            // Maps output order to array order, reading rows from the bottom. For w=4 and h=3, n=0
            // gives 8 (the start of the last row) and n=5 gives 5 (the second pixel of the middle
            // row).
            int curAddr = n % w + (w * (h - 1 - ((n) / w)));
            int curColor = data[curAddr];

            if (lastBlockFlag) {
                lastBlockFlag = false;
                repeatFlag = false;
                repeatChecked = false;
                addrFirstPixel = curAddr;
                atNewLineFlag = false;
                nbPixels = 1;
            }
            // not first pixel in block
            else {
                nbPixels++;
                if (!repeatChecked) {
                    // the second pixel decides the kind of the block
                    if (curColor == data[curAddr - 1])
                        repeatFlag = true;
                    else
                        repeatFlag = false;
                    repeatChecked = true;
                } else {
                    // Compares with the pixel to its left. A packet never spans rows, so curAddr -
                    // 1 lies in the same row as the current pixel.
                    boolean currentPixelRepeatFlag = curColor == data[curAddr - 1];


                    // Example with a row A B C C. A opens a packet, B makes it raw and the first C
                    // extends it. The second C repeats, so nbPixels drops from 4 to 2 and n goes
                    // back to 1. A and B are written raw, and the loop resumes at the first C,
                    // which opens a repeat packet.
                    if (currentPixelRepeatFlag != repeatFlag) {
                        atNewLineFlag = true;
                        nbPixels--;
                        n--;                        // end the block before the current pixel
                        if (currentPixelRepeatFlag) {
                            nbPixels--;
                            n--;        // previous pixel starts the new repeat block
                        }
                    }
                }
            }

            // A row end always closes the packet, so packets never cross rows.
            if ((n + 1) % w == 0)
                atNewLineFlag = true;
            // 128 is the largest count that fits in 7 bits when stored as count minus one.
            if (nbPixels >= 128 || n == data.length - 1)
                atNewLineFlag = true;

            if (atNewLineFlag) {
                nBytesToOut += nbPixels;
                atNewLineFlag = false;
                lastBlockFlag = true;
                // Count minus one goes in the low 7 bits; 0x80 is added below for a repeat packet.
                outLine[0] = (byte) (nbPixels - 1);
                int counter = 1;
                int firstPixelColor = data[addrFirstPixel];

                if (!repeatFlag) {
                    // Raw packet: each pixel is written as B, G, R and then A in alfaMode, taking
                    // the low byte of the ARGB int first, which is the byte order TGA expects.
                    for (int np = 0; np < nbPixels; np++) {
                        int xx = data[addrFirstPixel + np];

                        outLine[counter++] = (byte) (xx & 0x000000ff);
                        outLine[counter++] = (byte) ((xx >> 8) & 0x000000ff);
                        outLine[counter++] = (byte) ((xx >> 16) & 0x000000ff);
                        if (alfaMode) {
                            outLine[counter++] = (byte) ((xx >> 24) & 0x000000ff);
                        }
                    }

                } else {
                    // Repeat packet: a single pixel value stands for all nbPixels pixels.
                    outLine[0] |= 0x80;
                    outLine[1] = (byte) (firstPixelColor & 0x000000ff);
                    outLine[2] = (byte) ((firstPixelColor >> 8) & 0x000000ff);
                    outLine[3] = (byte) ((firstPixelColor >> 16) & 0x000000ff);
                    counter = 4;
                    if (alfaMode) {
                        outLine[counter++] = (byte) ((firstPixelColor >> 24) & 0x000000ff);
                    }
                }

                try {
                    out.write(outLine, 0, counter);
                } catch (IOException ee) {
                    System.out.println(" ChIV ERROR write outputput file");
                    return;
                }

            }/* if(atNewLineFlag)  */
        }

        // The marker bytes follow the pixel data and reuse outLine as their buffer.
        outLine[0] = (byte) 'C';
        outLine[1] = (byte) 'h';
        outLine[2] = (byte) 'I';
        outLine[3] = (byte) 'V';

        try {
            out.write(outLine, 0, 4);
        } catch (IOException ee) {
            System.out.println(" ChIV ERROR write outputput file");
            return;
        }

        try {
            out.close();
        } catch (IOException ee) {
            System.out.println(" ChIV ERROR close outputput file");
            return;
        }
    }

    /**
     * Smooths pixels in place with a 3x3 kernel that weights corners 1, edges 2 and the centre 4
     * (a total of 16), and derives alpha from which neighbours are black. mLine holds the original
     * previous, current and next rows, so neighbours are read before they are overwritten. Edge
     * rows and columns are clamped. Rows not selected by mode keep their values, alpha included.
     */
    public void antiAlise(int w, int h, int[] pix, int mode) {
        int[] mLine = new int[3 * w];
        int[] pp = new int[9];
        int[] rr = new int[9];
        int[] gg = new int[9];
        int[] bb = new int[9];

        // The window starts as rows 0, 0 and 1, so row 0's upper neighbour is row 0 itself.
        System.arraycopy(pix, 0, mLine, 0, w);
        System.arraycopy(pix, 0, mLine, w, 2 * w);


        for (int y = 0; y < h; y++) {
            if (mode == EVEN && y % 2 == 0 ||
                mode == ODD && y % 2 == 1 ||
                mode == BOTH) {

                for (int x = 0; x < w; x++) {
                    int x0 = x - 1;

                    if (x0 < 0) {
                        x0 = 0;
                    }
                    int x2 = x + 1;

                    if (x2 >= w) {
                        x2 = w - 1;
                    }
                    pp[0] = mLine[x0];
                    pp[1] = mLine[x];
                    pp[2] = mLine[x2];
                    pp[3] = mLine[w + x0];
                    pp[4] = mLine[w + x];
                    pp[5] = mLine[w + x2];
                    pp[6] = mLine[2 * w + x0];
                    pp[7] = mLine[2 * w + x];
                    pp[8] = mLine[2 * w + x2];

                    int summ = 0;

                    for (int i = 0; i < 9; i++) {
                        int color = pp[i];

                        summ |= color;
                        rr[i] = (color) & 0x00ff0000;
                        gg[i] = (color) & 0x0000ff00;
                        bb[i] = (color) & 0x000000ff;
                    }

                    int alfa = 0;
                    int curAddr = y * w + x;

                    // If all nine pixels are black, the result stays black with alpha 0.
                    if ((summ & 0x00ffffff) != 0) {
                        // Channels keep their bit positions. After weighting, >>> 4 divides by 16,
                        // and the masks below drop the fractional bits that slid into the next
                        // lower channel.
                        int rColor = (rr[0] + rr[2] + rr[6] + rr[8] +
                                      ((rr[1] + rr[3] + rr[5] + rr[7]) << 1) +
                                      (rr[4] << 2)) >>> 4;
                        int gColor = (gg[0] + gg[2] + gg[6] + gg[8] +
                                      ((gg[1] + gg[3] + gg[5] + gg[7]) << 1) +
                                      (gg[4] << 2)) >>> 4;
                        int bColor = (bb[0] + bb[2] + bb[6] + bb[8] +
                                      ((bb[1] + bb[3] + bb[5] + bb[7]) << 1) +
                                      (bb[4] << 2)) >>> 4;

                        pix[curAddr] = rColor & 0x00ff0000 |
                                       gColor & 0x0000ff00 |
                                       bColor & 0x000000ff;

                        // Alpha is set only for a non-black centre: 255, minus 32 per black edge
                        // neighbour and 16 per black corner, so it never drops below 63. Example:
                        // with the whole row above black, the top edge and both top corners cost
                        // 32 + 16 + 16, giving 191.
                        if ((pp[4] & 0x00ffffff) != 0) {
                            alfa = 255;
                            for (int i = 1; i < 8; i += 2) {
                                if ((pp[i] & 0x00ffffff) == 0)   // alfa
                                    alfa -= 32;

                                // Pairs edges 1, 3, 5 and 7 with corners 0, 2, 6 and 8, so each
                                // corner is checked exactly once.
                                int i2 = i - 1;

                                if (i > 4)
                                    i2 = i + 1;
                                if ((pp[i2] & 0x00ffffff) == 0)   // alfa
                                    alfa -= 16;
                            }
                        }
                    }
                    pix[curAddr] &= 0x00ffffff;
                    pix[curAddr] |= (alfa << 24) & 0xff000000;
                }
            }
            // Shifts the window up one row and loads row y+2 (clamped to the last row) from pix.
            // That row has not been filtered yet, because it comes after y.
            System.arraycopy(mLine, w, mLine, 0, w);
            System.arraycopy(mLine, 2 * w, mLine, w, w);

            int y3 = y + 2;

            if (y3 >= h) {
                y3 = h - 1;
            }
            System.arraycopy(pix, y3 * w, mLine, 2 * w, w);
        }
    }

    /**
     * Sets alpha from colour alone: any non-zero RGB becomes fully opaque, and pure black becomes
     * fully transparent.
     */
    public void makeAlpha(int w, int h, int[] pix) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int curAddr = y * w + x;
                int alfa = 0;

                pix[curAddr] &= 0x00ffffff;
                // After masking, the value is non-negative, so > 0 means at least one RGB bit is
                // set.
                if (pix[curAddr] > 0)
                    alfa = 0xff000000;
                pix[curAddr] |= alfa;
            }
        }
    }
}
