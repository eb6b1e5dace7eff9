package brivoVel;

/**
 * The direction a game is played in; pieces enter at the top end of the row.
 */
enum Mode {
   RIGHT
}
