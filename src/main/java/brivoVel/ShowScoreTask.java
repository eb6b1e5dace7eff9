/*
 * Event-thread task that writes a score into GamePanel's score label as decimal text.
 */
package brivoVel;

final class ShowScoreTask implements Runnable {
    private long score;
    private GamePanel panel;
    ShowScoreTask(GamePanel panel, long newScore) {
        this.panel = panel;
        this.score = newScore;
    }
    @Override
    public final void run() {
        this.panel.scoreLabel.setText(String.valueOf(score));
    }
}
