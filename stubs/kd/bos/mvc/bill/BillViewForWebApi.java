// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.mvc.bill;

import kd.bos.form.IFormView;

/** A bill view opened through the web API. */
public abstract class BillViewForWebApi implements IFormView {
}
