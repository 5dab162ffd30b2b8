/*
 * Callbacks for a finished load, which DataSourceManager posts on the main thread.
 */
package com.renmevia.datasource;

public interface DataSourceListener {
    void notifyDataSourceIsReady(DataSource dataSource);

    void notifyDataSourceLoadError(DataSource dataSource);
}
