package sensetime;

/**
 * Has no members; it only serves as the owner of EClosure.
 */
public class ShaderConfig {
}
