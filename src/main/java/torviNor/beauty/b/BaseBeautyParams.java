package torviNor.beauty.b;

/**
 * A tab's saved settings; BeautyController stores each kind as JSON.
 */
public abstract class BaseBeautyParams {
}
