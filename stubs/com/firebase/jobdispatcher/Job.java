// Stand-in for the Firebase JobDispatcher 0.8 class com.firebase.jobdispatcher.Job: which JobService runs, under
// which tag.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final String service;
    private final String tag;

    private Job(Builder builder) {
        this.service = builder.serviceClass != null ? builder.serviceClass.getName() : null;
        this.tag = builder.tag;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> serviceClass;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * No check happens here, unlike the library, whose build throws a ValidationException when
         * the service or tag is missing.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
