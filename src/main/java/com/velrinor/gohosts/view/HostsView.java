/*
 * Interface, extending ActivityHost, for a screen that displays hosts data: it receives hosts,
 * titles, hints, selections, errors and messages, toggles loading and empty states, updates
 * per-step progress and can finish itself. No behaviour is defined here; implementers supply it.
 */
package com.velrinor.gohosts.view;

import com.velrinor.factory.host.ActivityHost;
import com.velrinor.gohosts.model.entity.HostSelection;
import com.velrinor.gohosts.model.entity.Hosts;

public interface HostsView extends ActivityHost {

    void showHosts(final Hosts hosts);

    void showTitle(final String title);

    void showSubtitle(final String subtitle);

    void showHint(final String hint);

    void showSelection(final HostSelection selection);

    void showError(final Exception e, final String msg);

    void refresh();

    void updateHosts(Hosts hosts);

    void clearAll();

    void showMessage(String msg);

    void setLoading(boolean isLoading);
    
    void showEmpty();

    void showUrl(final String url);

    void updateProgress(int whichStep, int newState);

    void hideProgress();
    
    void finishView();

}
