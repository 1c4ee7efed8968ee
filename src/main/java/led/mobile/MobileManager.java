package led.mobile;

/**
 * The mobile services that MainActivity holds.
 */
public interface MobileManager {}
