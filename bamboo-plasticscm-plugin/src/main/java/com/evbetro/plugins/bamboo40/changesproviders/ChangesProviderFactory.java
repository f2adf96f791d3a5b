package com.evbetro.plugins.bamboo40.changesproviders;

import com.evbetro.plugins.bamboo40.Constants;
import com.evbetro.plugins.bamboo40.PlasticRepositoryData;

public class ChangesProviderFactory {

    private static ChangesProviderFactory mInstance = null;

    /**
     * Lazily creates one shared factory; there is no synchronization, so concurrent first calls
     * may each build an instance.
     */
    public static ChangesProviderFactory get() {
        if (mInstance == null)
            mInstance = new ChangesProviderFactory();

        return mInstance;
    }

    public IChangesProvider getChangesProvider(PlasticRepositoryData repositoryData) {

        // A branch name containing the literal text BR_NAME selects the test-branch provider; any
        // other name gets continuous-integration mode.
        if (repositoryData.branch.indexOf(Constants.BR_NAME) >= 0)
            return new PlasticCustomTestBranchModeProvider(repositoryData);
        else
            return new PlasticContinuousIntegrationMode(repositoryData);
    }

}
