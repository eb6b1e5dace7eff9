package brivoVel;

/**
 * Thrown when a new piece cannot come in; it ends the round in GameThread.
 */
final class GameOverException extends Exception {
}
