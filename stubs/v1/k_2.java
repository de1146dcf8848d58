/* Stand-in for the Google Mobile Ads full-screen content callback (not served by any registry): b() is called when the shown ad is dismissed. */
package v1;

public abstract class k_2 {
    public void b() {
    }
}
