// Stand-in for ShowcaseConfig (the MaterialShowcaseView library, uk.co.deanwild.materialshowcaseview): the delay
// before each item of a MaterialShowcaseSequence stand-in and the colour of its mask.
package uk.co.deanwild.materialshowcaseview;

/**
 * Holds only the delay and mask colour, unlike the library's fuller config.
 */
public class ShowcaseConfig {
    private long delay;
    private int maskColor = 0xDD000000;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public long getDelay() {
        return delay;
    }

    public int getMaskColor() {
        return maskColor;
    }
}
