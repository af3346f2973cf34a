package com.google.firebase.icing;

public final class R {
    private R() {}

    public static final class id {
        public static final int contact = 2131362180;
        public static final int email = 2131362338;
        public static final int rfc822 = 2131363035;
        public static final int text1 = 2131363592;
        public static final int text2 = 2131363593;
        public static final int url = 2131363649;

        public static final int demote_rfc822_hostnames = 2131362211;
        public static final int demote_common_words = 2131362210;
        public static final int match_global_nicknames = 2131362771;
        public static final int index_entity_types = 2131362509;

        public static final int date = 2131362198;
        public static final int intent_action = 2131362512;
        public static final int intent_activity = 2131362513;
        public static final int intent_data = 2131362514;
        public static final int intent_data_id = 2131362515;
        public static final int intent_extra_data = 2131362516;
        public static final int icon_uri = 2131362503;
        public static final int large_icon_uri = 2131362564;
        public static final int instant_message = 2131362511;
        public static final int plain = 2131362947;
        public static final int html = 2131362454;
        public static final int thing_proto = 2131363609;

        /* Omnibox sections */
        public static final int omnibox_title_section = 2131362873;
        public static final int omnibox_url_section = 2131362874;

        private id() {}
    }

    public static final class attr
    {
        // GlobalSearchCorpus
        public static final int allowShortcuts = 2130968634;

        // Corpus
        public static final int perAccountTemplate = 2130969567;
        public static final int documentMaxAgeSecs = 2130969016;
        public static final int corpusId = 2130968948;
        public static final int corpusVersion = 2130968949;
        public static final int trimmable = 2130969972;
        public static final int contentProviderUri = 2130968930;
        public static final int schemaOrgType = 2130969638;
        public static final int semanticallySearchable = 2130969670;

        // Feature
        public static final int paramName = 2130969557;
        public static final int paramValue = 2130969558;
        public static final int featureType = 2130969113;

        // GlobalSearch
        public static final int defaultIntentAction = 2130968975;
        public static final int defaultIntentActivity = 2130968976;
        public static final int defaultIntentData = 2130968977;
        public static final int searchEnabled = 2130969648;
        public static final int searchLabel = 2130969651;
        public static final int settingsDescription = 2130969671;

        // GlobalSearchSection
        public static final int sectionContent = 2130969656;
        public static final int sectionType = 2130969659;

        // IMECorpus
        public static final int inputEnabled = 2130969227;
        public static final int sourceClass = 2130969726;
        public static final int toAddressesSection = 2130969936;
        public static final int userInputSection = 2130969994;
        public static final int userInputTag = 2130969995;
        public static final int userInputValue = 2130969996;

        // Section
        public static final int indexPrefixes = 2130969217;
        public static final int noIndex = 2130969528;
        public static final int sectionFormat = 2130969657;
        public static final int sectionId = 2130969658;
        public static final int sectionWeight = 2130969660;
        public static final int schemaOrgProperty = 2130969637;
        public static final int subsectionSeparator = 2130969768;

        private attr() {}
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] AppDataSearch = {};

        public static final int Section_indexPrefixes = 0;
        public static final int Section_noIndex = 1;
        public static final int Section_schemaOrgProperty = 2;
        public static final int Section_sectionFormat = 3;
        public static final int Section_sectionId = 4;
        public static final int Section_sectionWeight = 5;
        public static final int Section_subsectionSeparator = 6;
        public static final int[] Section = {
                2130969217,
                2130969528,
                2130969637,
                2130969657,
                2130969658,
                2130969660,
                2130969768
        };

        public static final int Corpus_contentProviderUri = 0;
        public static final int Corpus_corpusId = 1;
        public static final int Corpus_corpusVersion = 2;
        public static final int Corpus_documentMaxAgeSecs = 3;
        public static final int Corpus_perAccountTemplate = 4;
        public static final int Corpus_schemaOrgType = 5;
        public static final int Corpus_semanticallySearchable = 6;
        public static final int Corpus_trimmable = 7;
        public static final int[] Corpus = {
                2130968930,
                2130968948,
                2130968949,
                2130969016,
                2130969567,
                2130969638,
                2130969670,
                2130969972
        };

        public static final int GlobalSearch_defaultIntentAction = 0;
        public static final int GlobalSearch_defaultIntentActivity = 1;
        public static final int GlobalSearch_defaultIntentData = 2;
        public static final int GlobalSearch_searchEnabled = 3;
        public static final int GlobalSearch_searchLabel = 4;
        public static final int GlobalSearch_settingsDescription = 5;
        public static final int[] GlobalSearch = {
                2130968975,
                2130968976,
                2130968977,
                2130969648,
                2130969651,
                2130969671
        };

        public static final int SectionFeature_featureType = 0;
        public static final int[] SectionFeature = {
                2130969113
        };

        public static final int FeatureParam_paramName = 0;
        public static final int FeatureParam_paramValue = 1;
        public static final int[] FeatureParam = {
                2130969557,
                2130969558
        };

        public static final int IMECorpus_inputEnabled = 0;
        public static final int IMECorpus_sourceClass = 1;
        public static final int IMECorpus_toAddressesSection = 2;
        public static final int IMECorpus_userInputSection = 3;
        public static final int IMECorpus_userInputTag = 4;
        public static final int IMECorpus_userInputValue = 5;
        public static final int[] IMECorpus = {
                2130969227,
                2130969726,
                2130969936,
                2130969994,
                2130969995,
                2130969996
        };

        public static final int GlobalSearchSection_sectionContent = 0;
        public static final int GlobalSearchSection_sectionType = 1;
        public static final int[] GlobalSearchSection = {
                2130969656,
                2130969659
        };

        public static final int GlobalSearchCorpus_allowShortcuts = 0;
        public static final int[] GlobalSearchCorpus = {
                2130968634
        };
    }
}
