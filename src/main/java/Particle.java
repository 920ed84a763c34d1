/**
 * A single particle that is launched upward and then falls under gravity.
 */
public final class Particle {

    /**
     * Per-second values in engine fixed point; a positive vertical velocity moves the particle
     * down, which the gravity term increases every step.
     */
    private static int GRAVITY_ACCEL = GameEngine.intToFixed(980);
    private static int baseHeight = GameEngine.intToFixed(-300);
    private static int spread = GameEngine.intToFixed(-150);
    private static int jitter = GameEngine.intToFixed(200);
    private static int baseDrift = GameEngine.intToFixed(40);
    private static int driftJitter = GameEngine.intToFixed(80);
    /**
     * Ratios of the screen size to a 320 by 480 reference, set by initConstants; they stay 0 until
     * it is called.
     */
    private static int screenScaleX;
    private static int screenScaleY;

    private Sprite sprite;
    private int x, y;
    private int velocityX;
    private int velocityY;
    private int lifetime;
    private int age;

    /** True while alive. */
    boolean alive;

    public Particle() {
        sprite = new Sprite(1, 2);
        sprite.setSequenceLooping(3, true);
        alive = false;
    }

    /** Loads the particle graphics and computes the screen scale factors. */
    public static void initConstants() {
        GameEngine.ensureLoaded(1, 2);
        screenScaleX = GameEngine.fixedDiv(GameEngine.intToFixed(GameEngine.screenWidth), GameEngine.intToFixed(320));
        screenScaleY = GameEngine.fixedDiv(GameEngine.intToFixed(GameEngine.screenHeight), GameEngine.intToFixed(480));
    }

    /** Spawns a particle at (startX, startY) drifting upward with the given strength. */
    public final void spawn(int startX, int startY, int strength) {
        x = GameEngine.intToFixed(startX);
        y = GameEngine.intToFixed(startY);
        age = 0;
        // Lifetime is counted in the same units as dt in step, and age is compared against it.
        lifetime = 1600 + GameEngine.randomInt(400);
        velocityX = baseDrift - GameEngine.randomInt(driftJitter);
        // The upward speed grows with strength: at strength 100 it is -300 + -150 = -450 before
        // the random jitter is subtracted.
        velocityY = baseHeight + GameEngine.fixedMul(spread,
            GameEngine.fixedDiv(GameEngine.intToFixed(strength),
                GameEngine.intToFixed(100)))
            - GameEngine.randomInt(jitter);

        // Picks one of sequences 3 to 6 at random.
        switch (GameEngine.randomInt(4)) {
            case 0: sprite.setSequence(3); break;
            case 1: sprite.setSequence(4); break;
            case 2: sprite.setSequence(5); break;
            case 3: sprite.setSequence(6); break;
        }

        alive = true;
    }

    /** Advances the particle by dt milliseconds. */
    public final void step(int dt) {
        sprite.advance(dt);
        int elapsed = GameEngine.fixedDiv(GameEngine.intToFixed(dt),
            GameEngine.intToFixed(1000));
        // Position moves with the velocity from before this step's gravity is added.
        y += GameEngine.fixedMul(screenScaleY, GameEngine.fixedMul(velocityY, elapsed));
        x += GameEngine.fixedMul(screenScaleX, GameEngine.fixedMul(velocityX, elapsed));
        velocityY += GameEngine.fixedMul(GRAVITY_ACCEL, elapsed);
        age += dt;
        if (age >= lifetime) {
            alive = false;
        }
    }

    /** Draws the particle at its current position. */
    public final void draw() {
        sprite.drawAt(GameEngine.fixedToInt(x), GameEngine.fixedToInt(y));
    }
}
