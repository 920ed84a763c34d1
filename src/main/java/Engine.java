/**
 * Device setting read by the level reset (GameEngine.resetState): when true the
 * downloaded audio (levelData[1]) is dropped once its Player has been created,
 * to save memory; the next start of the same song then reloads it from the
 * song cache (SaveData.hasLevel) or downloads it again. No code sets it, so it
 * keeps its default, false: the audio stays in memory.
 */
public final class Engine
{
    public static boolean clearExtraLevel = false;

    /**
     * This class holds only static settings, and the private constructor keeps it from being
     * instantiated.
     */
    private Engine() {
    }
}
