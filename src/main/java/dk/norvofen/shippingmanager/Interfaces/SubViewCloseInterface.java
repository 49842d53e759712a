/*
 * Contract for closing a SubView, with or without an integer exit code, and for passing on a
 * configuration message.
 */
package dk.norvofen.shippingmanager.Interfaces;

import dk.norvofen.shippingmanager.views.SubView;

public interface SubViewCloseInterface {
    public void closeSubview(SubView view);

    public void closeSubview(SubView view, int exitParam);

    public void applyConfiguration(String message);
}
