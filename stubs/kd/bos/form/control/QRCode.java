// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.control;

public class QRCode extends Control {
    private String url;

    public QRCode(String key) {
        super(key);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
