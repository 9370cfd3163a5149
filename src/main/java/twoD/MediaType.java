/*
 * Media kinds; MediaRender.getMediaType yields only IMAGE or GIF.
 */
package twoD;

enum MediaType
{
    IMAGE, GIF, LIVESTREAM, LOCALVIDEO, STREAMEDVIDEO;
}
