/*
 * Builds a JavaScript snippet, as one javascript: URL string, that a web view can load to report
 * which video a page starts playing. The script listens for play events on the document. It
 * handles the video that fired the event, or the first playing video inside a frame that fired it.
 * It sends either that video's own src, made absolute, or a JSON array of its source URLs to
 * methods of the page's window.set object, along with the page title and address.
 */
package cms.mixvideo.player.videoDownloader.all_video_download.web;

public class code {

    /**
     * Builds and returns the same fixed script on every call; it holds no state.
     */
    public static String url(){
       return "" +
               "javascript:" +
                "function toAbsoluteUrl(url)" +
                "{" +
                "    if(url.search(/^\\/\\//) != -1) return window.location.protocol + url;" +
                "    if(url.search(/:\\/\\//) != -1) return url;" +
                "    if(url.search(/^\\//)   != -1) return window.location.origin + url;" +
                "    return window.location.href.match(/^[^?#]*\\//)[0] + url;" +
                "}" +
                "" +
                "function getSources(mediaTag)" +
                "{" +
                "    var sources = mediaTag.getElementsByTagName(\"source\");" +
                "    var sourceUrls = [];" +
                "    if(sources.length == 0)" +
                "    {" +
                "        return null;" +
                "    }" +
                "    for(var i = 0; i < sources.length; ++i)" +
                "    {" +
                "        if(sources[i].hasAttribute(\"src\"))" +
                "        {" +
                "            sourceUrls.push(toAbsoluteUrl(sources[i].getAttribute(\"src\")));" +
                "        }" +
                "    }" +
                "    return sourceUrls;" +
                "}" +
                "" +
                "function processMediaTag(mediaTag, srcCallBack, sourcesCallBack)" +
                "{" +
                "    if(!mediaTag)" +
                "    {" +
                "        return;" +
                "    }" +
                "    " +
                "    if(mediaTag.hasAttribute(\"src\"))" +
                "    {" +
                "        srcCallBack(toAbsoluteUrl(mediaTag.getAttribute(\"src\")));" +
                "        return;" +
                "    }" +
                "" +
                "    var sourceUrls = getSources(mediaTag);" +
                "    if(sourceUrls)" +
                "    {" +
                "        sourcesCallBack(JSON.stringify(sourceUrls));" +
                "        return;" +
                "    }" +
                "}" +
                "" +
                "function getFirstPlayingMediaTag(mediaTags)" +
                "{" +
                "    for(var i = 0; i < mediaTags.length; ++i)" +
                "    {" +
                "        if(!mediaTags[i].paused && !mediaTags[i].ended)" +
                "        {" +
                "            return mediaTags[i];" +
                "        }" +
                "    }" +
                "    " +
                "    return null;" +
                "}" +
                "" +
                "function onVSI(url)     { window.set.onVSI(url,document.title , document.location.href); " +
                "    }" +
                "function onVSSI(url) { window.set.onVSSI(url,document.title , document.location.href); }" +
                "" +
                "function processVideoEvent(event)" +
                "{" +
                "    if(event.target.nodeName.toUpperCase() === \"VIDEO\")" +
                "    {" +
                "        processMediaTag(event.target, onVSI, onVSSI);" +
                "    }" +
                "    else if(event.target.contentDocument && event.target.contentDocument.getElementsByTagName('VIDEO').length > 0)" +
                "    {" +
                "        var videoTags = event.target.contentDocument.getElementsByTagName('VIDEO');" +
                "        processMediaTag(getFirstPlayingMediaTag(videoTags), onVSI, onVSSI);" +
                "    }" +
                "}" +
                "" +
                "document.addEventListener(\"play\", processVideoEvent, true);";
    }
}
